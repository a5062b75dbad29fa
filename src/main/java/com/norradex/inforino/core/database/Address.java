/*
 * A greenDAO entity for one service address and its phone number; AddressDao maps its four fields
 * to the ADDRESS table's columns in order.
 */
package com.norradex.inforino.core.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * An address of the service with its phone. The app ships them and stores them when the
 * database is made.
 */
@Entity
public class Address {

    /**
     * Null until the row is inserted; AddressDao then sets it from the SQLite row id.
     */
    @Id
    private Long id;
    private String address;
    private String phoneNumber;
    /**
     * Stored as 1 or 0 in a NOT NULL column, so it is never null in the database.
     */
    private boolean deleted;

    public Address() {
    }

    /**
     * AddressDao.readEntity calls this with the columns in table order.
     */
    public Address(Long id, String address, String phoneNumber, boolean deleted) {
        this.id = id;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.deleted = deleted;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

}
