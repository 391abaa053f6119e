package com.norridex.cumulus.ejp;

/**
 * The context an EJP is initialized with.
 */
public interface EJPContext
{
}
