/*
 * Holds a lazily created shared instance for read-history access. It has no queries of its own,
 * only the synchronized getInstance.
 */
package com.sollalix.zhuishushenqi.db.ReadHistory;

public final class ReadHistoryDao
{

    private ReadHistoryDao()
    {
    }

    public static synchronized ReadHistoryDao getInstance()
    {
        if (instance == null)
            instance = new ReadHistoryDao();
        return instance;
    }

    private static ReadHistoryDao instance = null;

}
