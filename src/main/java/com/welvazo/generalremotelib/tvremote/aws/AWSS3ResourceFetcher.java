/*
 * Fetches objects by key from one S3 bucket as input streams, running each download on its own new
 * thread and reporting the outcome through a Promise. The constructor builds the S3 client from
 * the given credentials and, when the s3.endpoint system property is set, points it at that
 * endpoint with path-style addressing.
 */
package com.welvazo.generalremotelib.tvremote.aws;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.valderen.android.fetcher.ResourceFetcher;
import com.valderen.core.Logger;
import com.valderen.core.Promise;

import java.io.InputStream;

public class AWSS3ResourceFetcher implements ResourceFetcher<InputStream> {

    private String bucket;
    private AmazonS3 s3;

    public AWSS3ResourceFetcher(AWSCredentialsProvider credentialsProvider, String bucket) {
        this.bucket = bucket;
        s3 = new AmazonS3Client(credentialsProvider);
        // Unset on devices; the host start and tests point it at a local S3 stand-in.
        String endpoint = System.getProperty("s3.endpoint");
        if (endpoint != null) {
            s3.setEndpoint(endpoint);
            // Path-style access puts the bucket name in the URL path rather than in the host name
            // of the custom endpoint.
            s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }
    }

    @Override
    public Promise<InputStream> fetch(final String key) {
        // The promise is returned at once; the resolved stream reads from the open S3 response, so
        // the caller must close it.
        final Promise.Defer<InputStream> defer = Promise.defer();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.d("Downloading: " + key + " in bucket " + bucket);
                try {
                    InputStream is = s3.getObject(bucket, key)
                            .getObjectContent();
                    defer.resolveWithResult(is);
                } catch (Exception e) {
                    // Any exception, such as a missing key or a credentials failure, rejects the
                    // promise instead of escaping the thread.
                    defer.rejectWithException(e);
                }
            }
        }).start();
        return defer.promise;
    }
}
