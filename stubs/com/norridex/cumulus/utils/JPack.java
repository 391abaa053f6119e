package com.norridex.cumulus.utils;

/**
 * Stand-in for the host's JPack: it holds a pack's data.
 */
public class JPack
{
    private byte[] m_data;

    /**
     * Create a pack from data.
     * @param data the pack's data
     */
    public JPack(byte[] data)
    {
        m_data = data;
    }

    /**
     * Create an empty record pack.
     */
    public static JPack newRecordPack()
    {
        return new JPack(new byte[0]);
    }

    /**
     * Get the pack's data.
     */
    public byte[] getData()
    {
        return m_data;
    }
}
