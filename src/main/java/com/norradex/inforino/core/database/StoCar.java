package com.norradex.inforino.core.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A car of the service's client, as the server sends it. id is the stored key the orders and
 * recommendations link to; carId is the service's own id, sent with a sign-up. number holds the
 * plate as four comma-separated parts, phone the owner's phone with the country code.
 */
@Entity
public class StoCar {

    @Id
    private Long id;
    private String carId;
    private String clientCode;
    private String vin;
    private String model;
    private String number;
    private String name;
    private String phone;
    private String email;

    public StoCar() {
    }

    public StoCar(Long id, String carId, String clientCode, String vin, String model, String number, String name, String phone, String email) {
        this.id = id;
        this.carId = carId;
        this.clientCode = clientCode;
        this.vin = vin;
        this.model = model;
        this.number = number;
        this.name = name;
        this.phone = phone;
        this.email = email;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCarId() {
        return this.carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getClientCode() {
        return this.clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getVin() {
        return this.vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
