/*
 * Unit test of FileUtil.uploadFile. A non-empty file is written to basePath plus the name,
 * creating the missing up directory, and the call returns true; an empty file gives false.
 */
package com.lorletia.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockMultipartFile;

class FileUtilTest {

    @Test
    void uploadFileWritesUnderBasePathAndRefusesAnEmptyFile(@TempDir Path dir) throws Exception {
        // basePath ends with a separator because the name is appended to it as plain text.
        String basePath = dir + "/up/";
        byte[] bytes = {1, 2, 3};
        assertTrue(FileUtil.uploadFile(new MockMultipartFile("file", "a.bin", null, bytes), basePath, "a.bin"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(basePath + "a.bin").toPath()));
        assertFalse(FileUtil.uploadFile(new MockMultipartFile("file", "b.bin", null, new byte[0]), basePath, "b.bin"));
    }
}
