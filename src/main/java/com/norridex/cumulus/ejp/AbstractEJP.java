package com.norridex.cumulus.ejp;

/**
 * Base of EJPs, keeping the context they were initialized with.
 */
public abstract class AbstractEJP implements EJP
{
    protected EJPContext m_context = null;

    /**
     * Keep the context.
     * @param context the context the EJP runs in
     */
    public void initialize(EJPContext context)
    {
        m_context = context;
    }
}
