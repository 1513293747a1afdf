/*
 * Holds one process-wide Room database with a single entity table and hands out its DAO;
 * getInstance builds it on the first call, and every later call returns the same object.
 */
package com.jalladex.controller.service.reschedule.model.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.schedule.db.ScheduledItem;
import app.schedule.db.ScheduledItemDao;

@Database(entities = ScheduledItem.class, version = 1, exportSchema = false)
public abstract class ScheduleDB extends RoomDatabase
{
    private static volatile ScheduleDB instance;

    public abstract ScheduledItemDao getScheduleDao();


    public static ScheduleDB getInstance(@NonNull Context context)
    {
        if(instance == null)
        {
            synchronized (ScheduleDB.class)
            {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a database.
                if(instance == null)
                    instance = Room.databaseBuilder(context, ScheduleDB.class, "schedule-db-v3").build();
            }
        }

        return instance;
    }
}
