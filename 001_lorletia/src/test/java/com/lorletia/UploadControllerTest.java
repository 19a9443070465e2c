/*
 * Integration tests for two endpoints. /api/upload stores a file in a COS bucket and returns its
 * URL. /api/makeHtml writes HTML text to a file under app_file.basePath and returns its localhost
 * URL. The upload test reads the object back with a COSClient built from cos.properties and
 * compares the bytes.
 */
package com.lorletia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorletia.utils.FileUtil;
import com.lorletia.utils.tenxunyuncos.COSClientUtil;
import com.qcloud.cos.COSClient;

import java.io.File;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.util.FileCopyUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Uploads to the COS stand-in (stubs/cos) and HTML pages under app_file.basePath.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class UploadControllerTest {

    @Autowired
    TestRestTemplate rest;

    @Value("${app_file.basePath}")
    String basePath;

    @Value("${cos.bucket}")
    String bucket;

    @Test
    void uploadOverOneMegabyteLandsInTheBucket() throws Exception {
        // 1536 × 1024 = 1,572,864 random bytes, which is above Spring Boot's default 1 MB
        // multipart file limit.
        byte[] bytes = new byte[1536 * 1024];
        new Random().nextBytes(bytes);
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // A ByteArrayResource has no filename by default, and without one the part is sent as a
        // plain field rather than a file. The override names it photo.png, and the stored key
        // keeps that extension.
        form.add("file", new ByteArrayResource(bytes) {
            @Override
            public String getFilename() {
                return "photo.png";
            }
        });
        form.add("directory", "headphotos");
        String url = (String) rest.postForObject("/api/upload", form, Map.class).get("data");
        // The key is the directory, then 32 word characters, then the original extension.
        assertTrue(url.matches("https://files\\.cos\\.example/headphotos/\\w{32}\\.png"), url);

        COSClient cosClient = COSClientUtil.getCOSClient();
        try {
            String key = url.substring("https://files.cos.example/".length());
            assertArrayEquals(bytes, FileCopyUtils.copyToByteArray(cosClient.getObject(bucket, key).getObjectContent()));
        } finally {
            // Each getCOSClient call builds a new client, and shutdown releases its resources.
            cosClient.shutdown();
        }

        // With no directory, the object is stored at the bucket root.
        form.remove("directory");
        url = (String) rest.postForObject("/api/upload", form, Map.class).get("data");
        assertTrue(url.matches("https://files\\.cos\\.example/\\w{32}\\.png"), url);
    }

    @Test
    void makeHtmlWritesUnderBasePath() throws Exception {
        Map<?, ?> named = rest.postForObject("/api/makeHtml",
                LoginControllerTest.form("htmlValue", "<p>你好</p>", "directory", "bk", "qfileName", "page"), Map.class);
        assertEquals("http://localhost:8080/bk/page.html", named.get("data"));
        // The file is read back from disk to show the exact text was written, including its
        // non-ASCII characters.
        assertEquals("<p>你好</p>", FileUtil.FileToStr(1, basePath + "bk/page.html"));

        String unnamed = (String) rest.postForObject("/api/makeHtml", LoginControllerTest.form("htmlValue", "x"), Map.class).get("data");
        // With no qfileName, a 32-character name is generated; with no directory, the file goes
        // directly under basePath.
        assertTrue(unnamed.matches("http://localhost:8080/\\w{32}\\.html"), unnamed);

        Map<?, ?> outside = rest.postForObject("/api/makeHtml",
                LoginControllerTest.form("htmlValue", "x", "qfileName", "../../escaped"), Map.class);
        // A name that climbs out of basePath is refused with status 1, and no file appears outside
        // it.
        assertEquals(1, outside.get("status"));
        assertFalse(new File(basePath + "../../escaped.html").exists());
    }
}
