/*
 * Runs AWSS3ResourceFetcher through the AWS SDK against the local S3Server serving stubs/bundle,
 * where each subfolder is a bucket. One test reads a real object and compares it with the file on
 * disk, also checking that exactly one HTTP request was made. The other checks that a missing key
 * rejects the promise with the SDK's NoSuchKey error. Each test gets its own server; setUp points
 * the endpoint property at it and tearDown clears the property and stops the server.
 */
package com.welvazo.generalremotelib.tvremote.aws;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.valderen.core.Promise;
import com.valderen.core.QUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import host.S3Server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AWSS3ResourceFetcherTest {
    /**
     * Key of an object kept under stubs/bundle/sample-remotes.
     */
    private static final String INDEX = "com.bravovik.RemoteforFetchTV.xml";

    private S3Server server;
    private AWSS3ResourceFetcher fetcher;

    @Before
    public void setUp() throws Exception {
        server = S3Server.start(new File("stubs/bundle"));
        System.setProperty(S3Server.ENDPOINT_PROPERTY, server.endpoint());
        // The bucket name selects the stubs/bundle/sample-remotes folder on the server.
        fetcher = new AWSS3ResourceFetcher(new StaticCredentialsProvider(
                new BasicAWSCredentials("SAMPLEPRIMARYACCESSKEY", "sample-primary-secret-key")), "sample-remotes");
    }

    @After
    public void tearDown() {
        // Cleared so that no later test sends requests to this stopped server's port.
        System.clearProperty(S3Server.ENDPOINT_PROPERTY);
        server.stop();
    }

    /**
     * Blocks until the promise settles, because the fetch completes on another thread, and returns
     * the settled result or failure.
     */
    private Promise.Triggered<InputStream> await(Promise<InputStream> promise) throws Exception {
        final Promise.Triggered<?>[] settled = new Promise.Triggered<?>[1];
        final CountDownLatch latch = new CountDownLatch(1);
        promise.any(new Promise.Handler<InputStream>() {
            @Override
            public void trigger(Promise.Triggered<InputStream> triggered) {
                settled[0] = triggered;
                latch.countDown();
            }
        });
        // Fails the test if the promise is still unsettled after 20 s, instead of hanging.
        assertTrue(latch.await(20, TimeUnit.SECONDS));
        // The array holds a wildcard type because Java cannot create a generic array, hence the
        // unchecked cast back.
        @SuppressWarnings("unchecked")
        Promise.Triggered<InputStream> result = (Promise.Triggered<InputStream>) settled[0];
        return result;
    }

    @Test
    public void fetchesTheObjectThroughTheSdk() throws Exception {
        Promise.Triggered<InputStream> result = await(fetcher.fetch(INDEX));

        byte[] expected = Files.readAllBytes(new File("stubs/bundle/sample-remotes/" + INDEX).toPath());
        assertArrayEquals(expected, QUtils.bytesFromStream(result.getResult()));
        // Exactly one request: the SDK made no retry or extra call for a found object.
        assertEquals(1, server.requestCount());
    }

    @Test
    public void missingKeyRejectsThePromise() throws Exception {
        Promise.Triggered<InputStream> result = await(fetcher.fetch("remotes/none.zip"));

        // The server's 404 reply with a NoSuchKey XML body reaches the promise as an
        // AmazonS3Exception carrying that code.
        assertTrue(result.getException() instanceof AmazonS3Exception);
        assertEquals("NoSuchKey", ((AmazonS3Exception) result.getException()).getErrorCode());
    }
}
