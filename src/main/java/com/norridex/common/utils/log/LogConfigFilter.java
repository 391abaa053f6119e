package com.norridex.common.utils.log;

import java.io.Reader;

/**
 * Filters the log configuration before it is applied.
 */
public interface LogConfigFilter
{
    /**
     * Filter the log configuration.
     * @param in a reader on the configuration as it is shipped
     * @return a reader on the configuration to apply
     */
    public Reader filterConfiguration(Reader in);
}
