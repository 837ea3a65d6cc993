package com.belravan.penlet;

import java.io.IOException;

/**
 * The remote interface provides access to the penlet from a client.
 * Calls to this interface are made when a command is received from a client.
 */
public interface Remote {
    public long getDataLastModifiedTime();
    /**
     * The data-transfer methods may throw IOException. executeCommand declares none, so it reports
     * its outcome through the returned string.
     */
    public void getAppData(long modifiedLaterThan, final Command cmd, final DataSender sender) throws IOException;
    public String executeCommand(final Command cmd, DataSender sender);
    public String putAppData(final Command cmd, DataReceiver receiver) throws IOException;
}
