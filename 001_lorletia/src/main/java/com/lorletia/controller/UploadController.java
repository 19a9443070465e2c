/*
 * Offers two upload endpoints. `/upload` stores a multipart file in the configured COS bucket
 * under "/[directory/]generatedName" and returns the public URL. `/makeHtml` writes HTML text to
 * `basePath[directory/]name.html` on disk and returns a URL under `host`. It first checks that the
 * resolved path stays inside `basePath`.
 */
package com.lorletia.controller;

import com.lorletia.http.Response;
import com.lorletia.utils.FileUtil;
import com.lorletia.utils.MultipartFileToFile;
import com.lorletia.utils.tenxunyuncos.COSService;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api")
public class UploadController {

    @Value("${app_file.basePath}")
    private String basePath;

    @Value("${app_file.host}")
    private String host;

    @Value("${cos.bucket}")
    private String bucket;

    private String ym = "https://files.cos.example";

    @PostMapping(value = "/upload")
    public Response upload(MultipartFile file, String directory) throws Exception {

        String fileName = FileUtil.makeFileName(file);

        StringBuilder path = new StringBuilder();

        path.append("/");
        // With no directory, the object sits at the bucket root as "/N".
        if (directory != null) {
            path.append(directory);
            path.append("/");
        }
        path.append(fileName);

        COSService.upload(MultipartFileToFile.multipartFileToFile(file), bucket, path.toString());

        StringBuilder url = new StringBuilder(ym);
        url.append(path);
        return Response.success(url);

    }

    @PostMapping("/makeHtml")
    public Response makeHtml(@RequestParam String htmlValue, String directory, String qfileName) {
        // `basePath` and `directory` are joined by plain concatenation, so any separator between
        // them must come from `basePath` itself.
        StringBuffer filePath = new StringBuffer(basePath);
        if (directory != null) {
            filePath.append(directory);
            filePath.append("/");
        }
        String fileName;
        // A null or empty `qfileName` falls back to a generated name.
        if (StringUtils.isEmpty(qfileName)) {
            fileName = FileUtil.makeFileName();
        } else {
            fileName = qfileName;
        }
        // This check runs before anything is written, so a rejected path creates no file.
        if (!isWithinBasePath(filePath.toString(), fileName)) {
            return Response.error();
        }
        if (FileUtil.strToMakeHtml(filePath.toString(), htmlValue, fileName)) {
            // The URL mirrors the disk layout with `host` in place of `basePath`, and adds the
            // same ".html" suffix the path check assumes.
            StringBuffer url = new StringBuffer(host);
            if (directory != null) {
                url.append(directory);
                url.append("/");
            }
            url.append(fileName);
            url.append(".html");
            return Response.success(url);
        }

        return Response.error();
    }

    /**
     * Both paths are made absolute and normalized, so ".." segments collapse before comparing. For
     * example, with `basePath` "/data/html/", directory "../etc" and name "x", the target becomes
     * "/data/etc/x.html", which does not start with "/data/html", so the method returns false.
     * `Path.startsWith` compares whole name elements, so "/data/html2" does not count as inside
     * "/data/html". A target equal to the base is also rejected. A string that cannot form a path
     * yields false.
     */
    private boolean isWithinBasePath(String dir, String fileName) {
        try {
            Path base = Paths.get(basePath).toAbsolutePath().normalize();
            Path target = Paths.get(dir, fileName + ".html").toAbsolutePath().normalize();
            return target.startsWith(base) && !target.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }


}
