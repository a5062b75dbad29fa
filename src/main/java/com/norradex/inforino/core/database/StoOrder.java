package com.norradex.inforino.core.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.List;

/**
 * A service order of a car, as the server sends it, with its recommendations. The
 * recommendations are not a column: DatabaseHelper stores them as StoEvent rows.
 */
@Entity
public class StoOrder {

    @Id
    private Long id;
    private Long carId;
    private String number;
    private java.util.Date orderDate;
    private String works;
    private String status;

    /** The recommendations made in this order, as the server sends them. */
    @Transient
    private List<StoEvent> recommendations;

    public StoOrder() {
    }

    public StoOrder(Long id, Long carId, String number, java.util.Date orderDate, String works, String status) {
        this.id = id;
        this.carId = carId;
        this.number = number;
        this.orderDate = orderDate;
        this.works = works;
        this.status = status;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCarId() {
        return this.carId;
    }

    public void setCarId(Long carId) {
        this.carId = carId;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public java.util.Date getOrderDate() {
        return this.orderDate;
    }

    public void setOrderDate(java.util.Date orderDate) {
        this.orderDate = orderDate;
    }

    public String getWorks() {
        return this.works;
    }

    public void setWorks(String works) {
        this.works = works;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<StoEvent> getRecommendations() {
        return recommendations;
    }

}
