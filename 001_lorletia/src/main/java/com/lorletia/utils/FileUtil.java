/*
 * Static helpers for files: saving uploads, wrapping text into a UTF-8 HTML page and reading such
 * a page back without its wrapper, building random UUID-based names, and resolving a classpath
 * resource to a path. strToMakeFile and FileToStr form a pair, since the fixed offsets in
 * FileToStr match the wrapper that strToMakeFile writes.
 */
package com.lorletia.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.multipart.MultipartFile;

public class FileUtil {

    /**
     * 获取resource下文件的路径
     */
    public String getResourcePath(String path) throws IOException {
        // Resolving to a File works only while the resource lies in the file system rather than
        // inside a packed jar; getFile throws otherwise.
        Resource r = new ClassPathResource(path);
        File f = r.getFile();
        r.getInputStream().close();

        f = r.getFile();
        System.out.println("获取到resource下的文件" + path + "路径为" + f.getPath());
        return f.getPath();
    }

    /**
     * 文件上传
     *
     * @param file MultipartFile文件
     * @param basePath 文件的basePath
     * @param fileName 文件的fileName
     * @throws IOException
     */
    public static boolean uploadFile(MultipartFile file,
                                     String basePath, String fileName) throws IOException {
        boolean bool = false;
        if (file.isEmpty()) {
            return bool;
        }
        // The directory is made from basePath alone, while the target is basePath + fileName
        // joined as-is, so basePath needs a trailing separator for the file to land inside it.
        File uploadFile = new File(basePath);
        if (!uploadFile.exists()) { // 如果文件不存在，则先创建
            uploadFile.mkdirs();
        }
        try {
            file.transferTo(new File(basePath + fileName));
            bool = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * 文本转文件
     *
     * @param basePath 文件夹路径
     * @param type     类型 1:html
     * @param value    html标签的内容
     * @param fileName 文件名
     * @return boolean
     */
    public static boolean strToMakeFile(String basePath, int type, String value, String fileName) {
        boolean bool = false;
        File uploadFile = new File(basePath);
        if (!uploadFile.exists()) { // 如果文件夹不存在，则先创建文件夹
            uploadFile.mkdirs();
        }
        try {
            /* 准备文件名 */
            StringBuffer filePath = new StringBuffer(basePath);
            StringBuffer str = new StringBuffer();
            // Only type 1 builds a path and a body: basePath + "/" + fileName + ".html", with
            // value between a fixed 66-character head ending at <body> and a 15-character tail.
            if (type == 1) {
                filePath.append("/");
                filePath.append(fileName);
                filePath.append(".html");
                /* 准备文件htmlBody内容 */
                str.append("<!DOCTYPE html>\n<html>\n<head><meta charset='UTF-8'>\n</head>\n<body>");
                str.append(value);
                str.append("</body>\n</html>");
            }
            // 写入中文字符时解决中文乱码问题
            BufferedWriter bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(filePath.toString()), "UTF-8"));
            try {
                bufferedWriter.write(str.toString());
                bufferedWriter.newLine();
                bufferedWriter.flush();
            } finally {
                bufferedWriter.close();
            }
            bool = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * 文本转Html文件
     *
     * @param basePath 文件夹路径
     * @param value    html标签的内容
     * @param fileName 文件名
     * @return boolean
     */
    public static boolean strToMakeHtml(String basePath, String value, String fileName) {
        return strToMakeFile(basePath, 1, value, fileName);
    }

    /**
     * 生成新文件名字
     *
     * @return 文件名
     */
    public static String makeFileName() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 生成新文件名字
     *
     * @param file   要上传的MultipartFile文件
     * @return 文件名
     */
    public static String makeFileName(MultipartFile file) {
        // uuid+后缀名
        String name = file.getOriginalFilename();
        // The suffix starts at the first dot, so "a.tar.gz" keeps ".tar.gz" and a name without a
        // dot gets only the 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "") + (name.contains(".") ? name.substring(name.indexOf(".")) : "");
    }

    /**
     * 读取文件内容，html类型时截掉外层标签
     *
     * @param type     类型 1:html
     * @param filePath 文件路径
     */
    public static String FileToStr(int type, String filePath) throws IOException {
        File file = new File(filePath);
        byte[] bytes = FileCopyUtils.copyToByteArray(file);
        String str = new String(bytes, StandardCharsets.UTF_8);
        if (type == 1) {
            // Cuts the 66-character head up to <body> and the 15-character "</body>\n</html>" plus
            // the separator written by newLine, giving back the value passed to strToMakeFile.
            return str.substring(66, str.length() - 15 - System.lineSeparator().length());
        } else {
            return str;
        }
    }

    /**
     * Demo that prints a sample link after replacing its word-bounded prefix with a local
     * directory.
     */
    public static void main(String[] args) throws IOException {
        String patt = "\\bhttp://localhost:8081/\\b";
        String url = "http://localhost:8081/bk/b627e1f0de354fd0b0cadfa4aeeb66b6.html";
        Pattern r = Pattern.compile(patt);
        Matcher m = r.matcher(url);
        System.out.println(m.replaceAll("G:/sample/fileTest/"));
    }
}
