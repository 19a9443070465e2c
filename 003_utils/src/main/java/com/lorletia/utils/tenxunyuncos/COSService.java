/*
 * Lists and uploads objects in a COS bucket through a client from COSClientUtil, and shuts that
 * client down after each operation. getFiels pages through the listing under a prefix. It flattens
 * each object summary into a map with the keys cosObjectSummary, key, etag, fileSize and
 * storageClasses. upload sends one local file to a bucket key. main lists one prefix and prints
 * bucket-based paths of the non-empty objects.
 */
package com.lorletia.utils.tenxunyuncos;

import com.qcloud.cos.COSClient;
import com.qcloud.cos.exception.CosClientException;
import com.qcloud.cos.model.COSObjectSummary;
import com.qcloud.cos.model.ListObjectsRequest;
import com.qcloud.cos.model.ObjectListing;
import com.qcloud.cos.model.PutObjectRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class COSService {

    public static List<Map<String,Object>> getFiels(String bucketName, String prefix) {
        COSClient cosClient = COSClientUtil.getCOSClient();

        // 指定要列出的Bucket的名字
        ListObjectsRequest listObjectsRequest = new ListObjectsRequest();
        listObjectsRequest.setBucketName(bucketName);
        listObjectsRequest.setPrefix(prefix);
        // With the delimiter "/", only objects directly under the prefix come back as summaries.
        // Deeper paths are grouped as common prefixes, which are not added to the result.
        listObjectsRequest.setDelimiter("/");
        // Each page holds at most 1000 keys, so larger listings take more loop iterations.
        listObjectsRequest.setMaxKeys(1000);
        ObjectListing objectListing = null;

        // 返回集合
        List<Map<String,Object>> list = new ArrayList<>();

        // A service or client error (CosServiceException is a CosClientException) is printed and
        // passed to the caller, so a partial listing is never returned as a full one.
        try {
            do {
                // 分批用do-while循环去取数据
                objectListing = cosClient.listObjects(listObjectsRequest);
                //获取子文件夹信息
                objectListing.getCommonPrefixes();
                // 获取内容信息
                List<COSObjectSummary> cosObjectSummaries = objectListing.getObjectSummaries();
                for (COSObjectSummary cosObjectSummary : cosObjectSummaries) {

                    Map<String,Object> map = new HashMap<>();
                    map.put("cosObjectSummary",cosObjectSummary);
                    //获取文件的名字
                    map.put("key",cosObjectSummary.getKey());
                    //获取文件的ETag
                    map.put("etag",cosObjectSummary.getETag());
                    //获取文件的大小
                    map.put("fileSize",cosObjectSummary.getSize());
                    //获取文件的存储类型
                    map.put("storageClasses",cosObjectSummary.getStorageClass());
                    list.add(map);
                }
                // 当列出的数目超过1000，就会truncated
                String nextMarker = objectListing.getNextMarker();
                // Putting the next marker back into the same request makes the next listObjects
                // call resume after the last key returned. The loop stops once a page is not
                // truncated.
                listObjectsRequest.setMarker(nextMarker);
            } while (objectListing.isTruncated());
        } catch (CosClientException e) {
            e.printStackTrace();
            throw e;
        } finally {
            //关闭客户端（关闭IO流）
            cosClient.shutdown();
        }
        return list;
    }

    /**
     * The client is shut down whether or not putObject succeeds; an exception is passed to the caller.
     */
    public static void upload(File localFile, String bucketName, String key) {
        COSClient cosClient = COSClientUtil.getCOSClient();
        // 指定要上传到 COS 上的路径
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, key, localFile);
        try {
            cosClient.putObject(putObjectRequest);
        } finally {
            cosClient.shutdown();
        }
    }

    public static void main(String[] args) {
        String bn = "example-bucket-0000000000";
        List<Map<String, Object>> headphotoss = COSService.getFiels(bn, "/headphotos/");
        List<String> headphotos = new ArrayList<>();
        headphotoss.forEach(item -> {
            // Skips zero-size objects. The cast unboxes the Long that was stored from getSize.
            if (!((long) item.get("fileSize") == 0)) {
                // Keeps the key from its first slash onward. For example, "headphotos/a.png"
                // yields "/a.png", which is appended after the bucket name and a slash.
                headphotos.add(bn + "/" + item.get("key").toString().substring(item.get("key").toString().indexOf("/")));
                System.out.println(bn + "/" + item.get("key").toString().substring(item.get("key").toString().indexOf("/")));
            }
        });

    }

}
