package com.jalladex.middlewareapi;

/**
 * Who calls the middleware: the user's email and the student-life session id, sent in the
 * Authorization header of each call.
 */
public class MWAPICredentials
{
    /**
     * One instance for the process, and every middleware call sends its current values.
     */
    private static final MWAPICredentials INSTANCE = new MWAPICredentials();

    private String user;
    private String sessionId;

    public static MWAPICredentials getInstance()
    {
        return INSTANCE;
    }

    public synchronized String getUser()
    {
        return user;
    }

    public synchronized void setUser(String user)
    {
        this.user = user;
    }

    public synchronized String getSessionId()
    {
        return sessionId;
    }

    public synchronized void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    /**
     * Both are cleared under one lock, so no reader sees one cleared without the other.
     */
    public synchronized void clear()
    {
        user = null;
        sessionId = null;
    }
}
