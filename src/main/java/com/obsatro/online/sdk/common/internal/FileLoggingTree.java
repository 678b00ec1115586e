/*
 * A Timber tree that passes each log call to SLF4J. Its constructor rewires the global Logback
 * context so the root logger writes everything to a file under the given directory, rolled by size
 * and by day. Because setup resets the shared context, creating the tree replaces any earlier
 * Logback configuration, and creating a second one resets it again.
 */
package com.obsatro.online.sdk.common.internal;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedRollingPolicy;
import ch.qos.logback.core.util.FileSize;

import com.obsatro.online.sdk.common.util.StringUtils;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import timber.log.Timber;

public class FileLoggingTree extends Timber.DebugTree{

    /**
     * This is obtained before the constructor body resets the context; its events still reach the
     * file because they flow up to the root logger, where the appender is attached.
     */
    private Logger logger = LoggerFactory.getLogger(FileLoggingTree.class);

    public FileLoggingTree(String logFilePath) {
        setUpFileLogging(logFilePath);
    }

    private void setUpFileLogging(String logFilePath) {
        LoggerContext logCtx = (LoggerContext) LoggerFactory.getILoggerFactory();

        // Drops any existing appenders and levels, so only the file appender configured below
        // remains.
        logCtx.reset();

        final RollingFileAppender<ILoggingEvent> rfAppender = new RollingFileAppender<>();
        rfAppender.setContext(logCtx);
        rfAppender.setAppend(true);

        rfAppender.setFile(logFilePath + File.separator + "log.txt");

        //for archive
        SizeAndTimeBasedRollingPolicy<ILoggingEvent> rollingPolicy = new SizeAndTimeBasedRollingPolicy<>();
        rollingPolicy.setContext(logCtx);
        // Archive names carry the day and an index; for example, the second 1 MB file rolled on
        // the same day gets index 1. setMaxHistory(5) keeps archives for five periods, which here
        // are days.
        rollingPolicy.setFileNamePattern(logFilePath + File.separator + "log.%d{yyyy-MM-dd}.%i.txt");
        rollingPolicy.setMaxHistory(5);

        // parent to the rolling policy
        rollingPolicy.setParent(rfAppender);
        rollingPolicy.setMaxFileSize(FileSize.valueOf("1 mb"));
        // The policy needs its parent appender and its size limit set before start, and it must be
        // started before the appender starts.
        rollingPolicy.start();

        PatternLayoutEncoder encoder2 = new PatternLayoutEncoder();
        encoder2.setContext(logCtx);
        encoder2.setCharset(StringUtils.UTF_8);
        encoder2.setPattern("%d{HH:mm:ss.SSS} [%thread] %-5level - %msg%n");
        encoder2.start();

        rfAppender.setRollingPolicy(rollingPolicy);
        rfAppender.setEncoder(encoder2);

        rfAppender.start();

        ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
        // ALL lets every level through, so trace calls coming from VERBOSE are also written.
        root.setLevel(Level.ALL);
        root.addAppender(rfAppender);
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        String logMessage = tag + ": " + message;
        // The five Android priorities map one to one onto SLF4J levels; any other priority, such
        // as ASSERT, matches no case and is not logged.
        switch (priority) {
            case android.util.Log.ERROR:
                logger.error(logMessage);
                break;
            case android.util.Log.WARN:
                logger.warn(logMessage);
                break;
            case android.util.Log.INFO:
                logger.info(logMessage);
                break;
            case android.util.Log.DEBUG:
                logger.debug(logMessage);
                break;
            case android.util.Log.VERBOSE:
                logger.trace(logMessage);
                break;
        }
    }
}
