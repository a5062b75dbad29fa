/*
 * A greenDAO session holding one DAO per entity. It clones each config from DaoMaster's map and
 * gives the copy an identity scope of the requested type, so cached entities belong to this
 * session alone. It then builds the four DAOs from their copies and registers each under its
 * entity class.
 */
package com.norradex.inforino.core.database;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the DAOs, in the form greenDAO generates: holds one DAO per entity.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig addressDaoConfig;
    private final DaoConfig stoCarDaoConfig;
    private final DaoConfig stoEventDaoConfig;
    private final DaoConfig stoOrderDaoConfig;

    private final AddressDao addressDao;
    private final StoCarDao stoCarDao;
    private final StoEventDao stoEventDao;
    private final StoOrderDao stoOrderDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope out of the master's shared config and out of
        // other sessions.
        addressDaoConfig = daoConfigMap.get(AddressDao.class).clone();
        addressDaoConfig.initIdentityScope(type);

        stoCarDaoConfig = daoConfigMap.get(StoCarDao.class).clone();
        stoCarDaoConfig.initIdentityScope(type);

        stoEventDaoConfig = daoConfigMap.get(StoEventDao.class).clone();
        stoEventDaoConfig.initIdentityScope(type);

        stoOrderDaoConfig = daoConfigMap.get(StoOrderDao.class).clone();
        stoOrderDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope.
        addressDao = new AddressDao(addressDaoConfig, this);
        stoCarDao = new StoCarDao(stoCarDaoConfig, this);
        stoEventDao = new StoEventDao(stoEventDaoConfig, this);
        stoOrderDao = new StoOrderDao(stoOrderDaoConfig, this);

        // Registration maps the entity class to its DAO, so generic session calls such as
        // insert(entity) find the right DAO.
        registerDao(Address.class, addressDao);
        registerDao(StoCar.class, stoCarDao);
        registerDao(StoEvent.class, stoEventDao);
        registerDao(StoOrder.class, stoOrderDao);
    }

    /**
     * Drops every cached entity, so the next load reads the row from the database again.
     */
    public void clear() {
        addressDaoConfig.clearIdentityScope();
        stoCarDaoConfig.clearIdentityScope();
        stoEventDaoConfig.clearIdentityScope();
        stoOrderDaoConfig.clearIdentityScope();
    }

    public AddressDao getAddressDao() {
        return addressDao;
    }

    public StoCarDao getStoCarDao() {
        return stoCarDao;
    }

    public StoEventDao getStoEventDao() {
        return stoEventDao;
    }

    public StoOrderDao getStoOrderDao() {
        return stoOrderDao;
    }

}
