/*
 * Copies an uploaded multipart file into a new temporary file named "upload", a random part and
 * then the original filename, and returns that file.
 */
package com.lorletia.utils;

import java.io.File;
import java.io.IOException;

import org.springframework.web.multipart.MultipartFile;

/**
 * MultipartFile转为本地临时文件
 */
public class MultipartFileToFile {

    public static File multipartFileToFile(MultipartFile file) throws IOException {
        File toFile = File.createTempFile("upload", file.getOriginalFilename());
        file.transferTo(toFile);
        return toFile;
    }
}
