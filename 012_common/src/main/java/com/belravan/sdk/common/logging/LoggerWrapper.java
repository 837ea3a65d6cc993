/*
 * Wraps a plain Log4j logger so that callers still get the Logger helpers when the repository
 * returns a logger that is not our own type. The inherited Logger is built only to carry the same
 * name; the overridden level checks, level methods and configuration methods forward to the
 * wrapped instance. Because the helpers such as methodEntry, methodData and methodException call
 * isTraceEnabled, trace, debug, info, error and log through virtual dispatch, their output reaches
 * the wrapped logger's appenders and follows its levels.
 */
package com.belravan.sdk.common.logging;

import java.util.Enumeration;
import java.util.ResourceBundle;

import org.apache.log4j.Appender;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This class wraps a basic Log4j logger, adding our special methods while
 * forwarding all Log4j calls to the wrapped logger.
 */
public class LoggerWrapper extends Logger {
    /**
     * Target of every override below, so levels, appenders and additivity set through this object
     * change the wrapped logger, not the inherited Logger state.
     */
    private final org.apache.log4j.Logger log;

    /**
     * Passed with each level call, so Log4j reports the wrapper's caller as the location.
     */
    private static final String FQCN = LoggerWrapper.class.getName();

    /**
     * The name is copied so that getName on the wrapper matches the wrapped logger; the inherited
     * level and appenders stay at their defaults.
     */
    public LoggerWrapper(org.apache.log4j.Logger log) {
        super(log.getName());
        this.log = log;
    }

    /**
     * methodEntry, method and methodExit test this override, so trace output follows the wrapped
     * logger's threshold.
     */
    @Override
    public boolean isTraceEnabled () {
        return log.isTraceEnabled();
    }

    @Override
    public void trace(Object message, Throwable t) {
        // Passing FQCN through log(String, ...) lets Log4j skip the wrapper's frames when it works
        // out the caller's location.
        log.log(FQCN, org.apache.log4j.Level.TRACE, message, t);
    }

    @Override
    public void trace(Object message) {
        log.log(FQCN, org.apache.log4j.Level.TRACE, message, null);
    }

    @Override
    public synchronized void addAppender(Appender newAppender) {
        log.addAppender(newAppender);
    }

    @Override
    public void assertLog(boolean assertion, String msg) {
        log.assertLog(assertion, msg);
    }

    @Override
    public void callAppenders(LoggingEvent event) {
        log.callAppenders(event);
    }

    @Override
    public void debug(Object message, Throwable t) {
        log.log(FQCN, org.apache.log4j.Level.DEBUG, message, t);
    }

    @Override
    public void debug(Object message) {
        log.log(FQCN, org.apache.log4j.Level.DEBUG, message, null);
    }

    /**
     * methodThrowsException without a Level reaches the wrapped logger through this override.
     */
    @Override
    public void error(Object message, Throwable t) {
        log.log(FQCN, org.apache.log4j.Level.ERROR, message, t);
    }

    @Override
    public void error(Object message) {
        log.log(FQCN, org.apache.log4j.Level.ERROR, message, null);
    }

    @Override
    public void fatal(Object message, Throwable t) {
        log.log(FQCN, org.apache.log4j.Level.FATAL, message, t);
    }

    @Override
    public void fatal(Object message) {
        log.log(FQCN, org.apache.log4j.Level.FATAL, message, null);
    }

    @Override
    public boolean getAdditivity() {
        return log.getAdditivity();
    }

    @Override
    public synchronized Enumeration getAllAppenders() {
        return log.getAllAppenders();
    }

    @Override
    public synchronized Appender getAppender(String name) {
        return log.getAppender(name);
    }

    @Override
    public Priority getChainedPriority() {
        return log.getChainedPriority();
    }

    @Override
    public org.apache.log4j.Level getEffectiveLevel() {
        return log.getEffectiveLevel();
    }

    @Override
    public LoggerRepository getHierarchy() {
        return log.getHierarchy();
    }

    @Override
    public LoggerRepository getLoggerRepository() {
        return log.getLoggerRepository();
    }

    @Override
    public ResourceBundle getResourceBundle() {
        return log.getResourceBundle();
    }

    @Override
    public void info(Object message, Throwable t) {
        log.log(FQCN, org.apache.log4j.Level.INFO, message, t);
    }

    /**
     * Forwards the message as given, without the caller-method prefix that Logger.info adds;
     * methodExitException and methodException without a Level reach this.
     */
    @Override
    public void info(Object message) {
        log.log(FQCN, org.apache.log4j.Level.INFO, message, null);
    }

    @Override
    public boolean isAttached(Appender appender) {
        return log.isAttached(appender);
    }

    @Override
    public boolean isDebugEnabled() {
        return log.isDebugEnabled();
    }

    /**
     * Every Level variant of methodData, methodThrowsException, methodExitException and
     * methodException checks enablement through here.
     */
    @Override
    public boolean isEnabledFor(Priority level) {
        return log.isEnabledFor(level);
    }

    @Override
    public boolean isInfoEnabled() {
        return log.isInfoEnabled();
    }

    @Override
    public void l7dlog(Priority priority, String key, Object[] params, Throwable t) {
        log.l7dlog(priority, key, params, t);
    }

    @Override
    public void l7dlog(Priority priority, String key, Throwable t) {
        log.l7dlog(priority, key, t);
    }

    /**
     * Unlike the level methods, these two forward without this wrapper's FQCN, leaving location
     * handling to the wrapped logger.
     */
    @Override
    public void log(Priority priority, Object message, Throwable t) {
        log.log(priority, message, t);
    }

    @Override
    public void log(Priority priority, Object message) {
        log.log(priority, message);
    }

    /**
     * The caller's FQCN is forwarded unchanged, so location is computed from the name the caller
     * supplied.
     */
    @Override
    public void log(String callerFQCN, Priority level, Object message, Throwable t) {
        log.log(callerFQCN, level, message, t);
    }

    @Override
    public synchronized void removeAllAppenders() {
        log.removeAllAppenders();
    }

    @Override
    public synchronized void removeAppender(Appender appender) {
        log.removeAppender(appender);
    }

    @Override
    public synchronized void removeAppender(String name) {
        log.removeAppender(name);
    }

    @Override
    public void setAdditivity(boolean additive) {
        log.setAdditivity(additive);
    }

    /**
     * Changes only the wrapped logger's level; the checks above read that logger, so the inherited
     * level is never consulted by the overridden methods.
     */
    @Override
    public void setLevel(org.apache.log4j.Level level) {
        log.setLevel(level);
    }

    @Override
    public void setPriority(Priority priority) {
        log.setPriority(priority);
    }

    @Override
    public void setResourceBundle(ResourceBundle bundle) {
        log.setResourceBundle(bundle);
    }

    @Override
    public void warn(Object message, Throwable t) {
        log.log(FQCN, org.apache.log4j.Level.WARN, message, t);
    }

    @Override
    public void warn(Object message) {
        log.log(FQCN, org.apache.log4j.Level.WARN, message, null);
    }
}
