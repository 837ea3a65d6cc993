package com.belravan.sdk.common.logging;

/**
 * This class ensures that only our extended Logger class is ever used.  This is necessary because
 * Log4j only initializes methods of the base Logger, and users will use the base Logger's
 * getLogger() method and never know that they'd missed it.
 */
public class LoggerFactory implements org.apache.log4j.spi.LoggerFactory {
    LoggerFactory () { }

    /**
     * Log4j calls this only for names not yet registered, so new loggers are always this package's
     * Logger.
     */
    @Override
    public Logger makeNewLoggerInstance (String name) { return new Logger(name); }
}
