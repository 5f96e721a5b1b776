/*
 * Room database holding history entries and LSTV comments, with one process-wide instance that is
 * rebuilt when a different application context asks for it.
 */
package com.zensavo.android.tuvi.model.person;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import db.Converters;

import person.HistoryEntry;

import persondata.AstroDao;
import persondata.LSTVComment;
import persondata.LstvDao;
import persondata.PersonDao;

/**
 * Schema version 2; exportSchema false means Room writes no schema file.
 */
@Database(entities = {HistoryEntry.class, LSTVComment.class}, version = 2, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class PersonDatabase extends RoomDatabase {
   public static volatile PersonDatabase instance;

   public abstract PersonDao personDao();

   public abstract AstroDao astroDao();

   public abstract LstvDao lstvDao();

   /** The application the instance belongs to (a test run starts a new one each test). */
   private static Context owner;

   public static PersonDatabase getInstance(Context context) {
      Context application = context.getApplicationContext();
      // Locking on the class makes the check and the build one step, so concurrent callers share
      // one instance per application.
      synchronized (PersonDatabase.class) {
         if (instance == null || owner != application) {
            instance = Room.databaseBuilder(application, PersonDatabase.class, "person.db").build();
            owner = application;
         }
         return instance;
      }
   }
}
