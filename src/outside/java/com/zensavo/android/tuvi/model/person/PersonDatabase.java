package com.zensavo.android.tuvi.model.person;

import common.VersionMigration;

import persondata.AstroDao;
import persondata.LstvDao;
import persondata.PersonDao;

import roomdb.BaseDatabase;

import prefs.Prefs;

/**
 * Declares the three DAOs. The generated subclass supplies them.
 */
public abstract class PersonDatabase extends BaseDatabase {
   /**
    * Volatile so that a write from one thread is visible to the others.
    */
   public static volatile PersonDatabase instance;
   public static final Prefs defaultState;
   public static final VersionMigration migration;

   public abstract PersonDao personDao();

   public abstract AstroDao astroDao();

   public abstract LstvDao lstvDao();

   static {
      defaultState = new Prefs(12, 0);
      migration = new VersionMigration(4);
   }
}
