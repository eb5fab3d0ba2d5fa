package com.jalriria.beauty;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stub.SkinServer;

/** Test helpers: the stand-in server that the app's setting points at, and waiting for the app's threads. */
final class StandIn
{
    static SkinServer startServer() throws IOException
    {
        SkinServer server = new SkinServer(0);
        System.setProperty("beauty.server", server.base());
        return server;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        for(int i = 0; i < 200 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
