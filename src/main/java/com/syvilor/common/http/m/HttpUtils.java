/*
 * Static helpers for the HTTP layer: creating files and copying streams into them, reading a
 * stream into a string, getting file extensions, making the MD5 hex strings that serve as cache
 * keys, and finding the first type argument of a class's generic superclass.
 */
package com.syvilor.common.http.m;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.MessageDigest;

public class HttpUtils {

  private final static String[] hexDigits = {"0", "1", "2", "3", "4", "5",
      "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

  public static boolean createFile(File file) throws IOException {
    // Missing parent directories are created first, and the result of mkdirs is not checked.
    // createNewFile returns false when the file already exists.
    File parentPath = file.getParentFile();
    if (parentPath != null && !parentPath.exists()) {
      parentPath.mkdirs();
    }
    return file.createNewFile();
  }

  public static String md5(String plainText) {
    return md5Hex(plainText, "UTF-8", false);
  }

  public static void writeToFile(@NonNull InputStream is, @NonNull File dest) throws IOException {
    // An existing file is reused, and the stream below truncates it because append is false.
    if (!dest.exists()) {
      if (!createFile(dest)) {
        throw new FileNotFoundException("创建文件失败-" + dest.getPath());
      }
    }

    FileOutputStream outputStream = new FileOutputStream(dest, false);
    try {
      int bytesRead;
      byte[] buffer = new byte[2048];
      while ((bytesRead = is.read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }
      outputStream.flush();
    } finally {
      try {
        outputStream.close();
      } finally {
        is.close();
      }
    }
  }

  public static String getExtension(String filename) {
    if (TextUtils.isEmpty(filename)) {
      return "";
    }

    // The dot must come after the last separator: "dir/a.txt" gives "txt", "a.b/c" gives "", and
    // ".bashrc" gives "bashrc".
    int extPosition = filename.lastIndexOf(".");
    int lastSeparator = filename.lastIndexOf(File.separator);
    if (extPosition == -1 || lastSeparator >= extPosition) {
      return "";
    } else {
      return filename.substring(extPosition + 1);
    }
  }

  public static Type getSuperTypeArgument(Class<?> clazz) {
    // A result is found only when the superclass is written with type arguments, as in an
    // anonymous subclass of a generic type; otherwise the method returns Object.class.
    Type type = clazz.getGenericSuperclass();
    if (type instanceof ParameterizedType) {
      Type[] types = ((ParameterizedType) type).getActualTypeArguments();
      return types.length > 0 ? types[0] : Object.class;
    }
    return Object.class;
  }

  public static String readString(InputStream inputStream) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int len;
    // Reads until the end of the stream and decodes the bytes as UTF-8; the stream is left open.
    while ((len = inputStream.read(buffer)) != -1) {
      out.write(buffer, 0, len);
    }
    return out.toString("UTF-8");
  }

  public static String md5Hex(String plainText, String charset, boolean useUpperCaseForHex) {
    // on failure the input itself is returned
    String resultString = plainText;
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(plainText.getBytes(charset));
      resultString = bytesToHex(md.digest());
      if (useUpperCaseForHex == true) {
        return resultString.toUpperCase();
      } else {
        return resultString;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return useUpperCaseForHex ? resultString.toUpperCase() : resultString;
  }

  private static String bytesToHex(byte[] bytes) {
    StringBuilder resultSb = new StringBuilder();
    for (byte b : bytes) {
      resultSb.append(byteToHex(b));
    }
    return resultSb.toString();
  }

  private static String byteToHex(byte b) {
    // Moves the signed byte into 0..255, then splits it into two hex digits: -1 becomes 255, which
    // gives 15 and 15, or "ff"; 10 gives "0a".
    int unsigned = b;
    if (unsigned < 0)
      unsigned += 256;
    int high = unsigned / 16;
    int low = unsigned % 16;
    return hexDigits[high] + hexDigits[low];
  }
}
