/*
 * Holds one STO_EVENT row and resolves its order lazily through the DaoSession that StoEventDao
 * attaches. carId and orderId are plain keys, which DatabaseHelper copies from the owning order;
 * getOrder loads the StoOrder by orderId and caches it together with the key it was loaded for.
 */
package com.norradex.inforino.core.database;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;

/**
 * A recommendation of the service, made in an order. Its status is "Запланировано" while it is
 * planned.
 */
@Entity
public class StoEvent {

    @Id
    private Long id;
    private Long carId;
    private Long orderId;
    private String number;
    /**
     * Stored as milliseconds since the epoch.
     */
    private java.util.Date dateBegin;
    private String content;
    private String status;

    @ToOne(joinProperty = "orderId")
    private StoOrder order;
    /**
     * The orderId value the cached order was loaded for; getOrder compares it with the current
     * orderId to tell when the cache is stale.
     */
    private transient Long order__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public StoEvent() {
    }

    public StoEvent(Long id, Long carId, Long orderId, String number, java.util.Date dateBegin, String content, String status) {
        this.id = id;
        this.carId = carId;
        this.orderId = orderId;
        this.number = number;
        this.dateBegin = dateBegin;
        this.content = content;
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

    public Long getOrderId() {
        return this.orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public java.util.Date getDateBegin() {
        return this.dateBegin;
    }

    public void setDateBegin(java.util.Date dateBegin) {
        this.dateBegin = dateBegin;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** To-one relationship, resolved on first access. */
    public StoOrder getOrder() {
        Long __key = this.orderId;
        // Reloads when nothing is cached or orderId has changed since: cached for 5 and now 7, it
        // loads order 7. With orderId null the stored key stays null, so every call loads again.
        if (order__resolvedKey == null || !order__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // Until StoEventDao attaches a session, the relation cannot be resolved.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            StoOrderDao targetDao = daoSession.getStoOrderDao();
            StoOrder orderNew = targetDao.load(__key);
            // Assigns the order and the key it belongs to together under the object's lock.
            synchronized (this) {
                order = orderNew;
                order__resolvedKey = __key;
            }
        }
        return order;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
