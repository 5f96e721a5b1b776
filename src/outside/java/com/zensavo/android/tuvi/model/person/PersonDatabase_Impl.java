/*
 * Room-generated implementation of PersonDatabase. It tells the invalidation tracker which tables
 * to watch, builds the SQLite open helper from the database config, and hands out one lazily
 * created instance of each DAO. The DAO fields are volatile and are filled under double-checked
 * locking on this database, so concurrent first calls share one instance.
 */
package com.zensavo.android.tuvi.model.person;

import a9.k_2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import common.SchemaCallback;

import persondata.AstroDao;
import persondata.LstvDao;
import persondata.PersonDao;

import roomdb.DatabaseConfig;
import roomdb.InvalidationTracker;
import roomdb.SchemaDelegate;

import sqlite.HelperConfig;
import sqlite.OpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PersonDatabase_Impl extends PersonDatabase {
   public static final int DEFAULT_INDEX;
   public volatile LstvDao _lstvDao;
   public volatile AstroDao _astroDao;
   public volatile PersonDao _personDao;

   static {
      DEFAULT_INDEX = 0;
   }

   @Override
   public final InvalidationTracker createInvalidationTracker() {
      HashMap _shadowTablesMap = new HashMap(0);
      HashMap _viewTables = new HashMap(0);
      // Changes to the Person and LSTVComment tables are tracked; there are no shadow tables or
      // view tables.
      return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"Person", "LSTVComment"});
   }


   @Override
   public final OpenHelper createOpenHelper(DatabaseConfig config) {
      SchemaDelegate _openCallback = new SchemaDelegate(config, new SchemaCallback(this, 2, 1), "837ae638892544e46aa4c7be2f0566bd", "6f4b4527272ab0d9a6150015de2037bf");
      Context context = config.context;
      k_2.g("context", context);
      String name = config.name;
      // The helper takes the context and name from the config, so the database name given to the
      // Room builder decides which file opens.
      return config.factory.create(new HelperConfig(context, name, _openCallback, false, false));
   }

   @Override
   public final List getAutoMigrations(LinkedHashMap autoMigrationSpecs) {
      // No auto migrations are declared, so this list and the required spec set are always empty.
      return (List)(new ArrayList());
   }

   @Override
   public final Set getRequiredAutoMigrationSpecs() {
      return (Set)(new HashSet());
   }

   @Override
   public final Map getRequiredTypeConverters() {
      Map _typeConvertersMap = (Map)(new HashMap());
      // No DAO needs a type converter, so each one maps to an empty list.
      _typeConvertersMap.put(LstvDao.class, Collections.emptyList());
      _typeConvertersMap.put(AstroDao.class, Collections.emptyList());
      _typeConvertersMap.put(PersonDao.class, Collections.emptyList());
      return _typeConvertersMap;
   }

   @Override
   public final PersonDao personDao() {
      // Fast path without locking once the DAO exists; the second null check inside the lock stops
      // two threads from both creating it.
      if (this._personDao != null) {
         return this._personDao;
      } else {
         synchronized(this) {
            if (this._personDao == null) {
               this._personDao = new PersonDao(this);
            }

            return this._personDao;
         }
      }
   }

   @Override
   public final AstroDao astroDao() {
      if (this._astroDao != null) {
         return this._astroDao;
      } else {
         synchronized(this) {
            if (this._astroDao == null) {
               this._astroDao = new AstroDao(this);
            }

            return this._astroDao;
         }
      }
   }

   @Override
   public final LstvDao lstvDao() {
      if (this._lstvDao != null) {
         return this._lstvDao;
      } else {
         synchronized(this) {
            if (this._lstvDao == null) {
               this._lstvDao = new LstvDao(this);
            }

            return this._lstvDao;
         }
      }
   }
}
