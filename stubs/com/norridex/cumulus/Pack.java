package com.norridex.cumulus;

/**
 * Stand-in for the host's Pack: it holds a pack's data.
 */
public class Pack
{
    private byte[] m_data;

    /**
     * Create a pack from data.
     * @param data the pack's data
     */
    public Pack(byte[] data)
    {
        m_data = data;
    }

    /**
     * Create an empty record pack.
     */
    public static Pack newRecordPack()
    {
        return new Pack(new byte[0]);
    }

    /**
     * Get the pack's data.
     */
    public byte[] getData()
    {
        return m_data;
    }
}
