/*
 * Integration test of COSService against a COS server. Two files are uploaded under a random
 * prefix, one of them a level deeper, and getFiels on that prefix returns only the top-level one
 * with its key, size and etag. The random prefix keeps runs from seeing each other's objects, and
 * main is finally run to show it completes.
 */
package com.lorletia.utils.tenxunyuncos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Against the COS stand-in (stubs/cos), whose bucket example-bucket-0000000000 COSService.main lists.
 */
class COSServiceTest {

    static final String BUCKET = "example-bucket-0000000000";

    @Test
    void listingHoldsWhatWasUploaded(@TempDir Path dir) throws Exception {
        File file = Files.write(dir.resolve("a.txt"), "hello cos".getBytes()).toFile();
        String prefix = "list-" + UUID.randomUUID() + "/";
        COSService.upload(file, BUCKET, prefix + "a.txt");
        COSService.upload(file, BUCKET, prefix + "deeper/b.txt");

        List<Map<String, Object>> files = COSService.getFiels(BUCKET, prefix);
        assertEquals(1, files.size());
        assertEquals(prefix + "a.txt", files.get(0).get("key"));
        // "hello cos" is nine bytes, and the size comes back as a Long.
        assertEquals(9L, files.get(0).get("fileSize"));
        assertNotNull(files.get(0).get("etag"));
        COSService.main(new String[0]);
    }
}
