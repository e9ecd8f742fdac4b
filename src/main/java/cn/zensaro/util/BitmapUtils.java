/*
 * Loads images from file paths at a reduced sample size and writes bitmaps out as PNG files under
 * a sub-folder of a directory the caller gives. decodeSampledBitmap first reads only the image
 * bounds, passes them to calculateInSampleSize, then decodes again with the resulting factor.
 * decodeAndSaveBitmap chains that with saveCompressedBitmap and then recycles the bitmap. The
 * three save wrappers differ only in which STRINGS entry they pass to saveBitmapToFile as the
 * sub-folder. Log text and folder names all come from the STRINGS table built at class load.
 */
package cn.zensaro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.zensaro.log.Logger2;

public final class BitmapUtils {
    /**
     * Holds nine entries. Indexes 0, 1 and 8 serve as sub-folder names, 5 as the log tag, and the
     * rest as log message parts.
     */
    private static final String[] STRINGS;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[9];
        int slot = 0;
        String encoded = "";
        // step starts at -1, so the first pass takes the default branch, which fills slot 0 and
        // moves to slot 1. Each numbered case fills one slot and advances; case 7 fills slot 8 and
        // publishes the array.
        int step = -1;
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            int decodeNow;
            // Strings of length 0 or 1 are transformed at once. Longer ones enter decodeLoop with
            // decodeNow 0, which is flipped to 1 on each turn while index is below length, so one
            // character is handled per turn.
            if (length > 1) {
                decodeNow = 0;
            } else {
                decodeNow = 1;
            }
            decodeLoop:
            while (true) {
                if (decodeNow != 0) {
                    int keyIndex = index;
                    char[] target = chars;
                    while (true) {
                        char original = target[index];
                        int key;
                        // The key for each character depends only on its position modulo 5.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 70;
                                break;
                            case 1:
                                key = 105;
                                break;
                            case 2:
                                key = 10;
                                break;
                            case 3:
                                key = 127;
                                break;
                            default:
                                key = 49;
                                break;
                        }
                        target[index] = (char) (key ^ original);
                        index = keyIndex + 1;
                        if (length != 0) {
                            decodeNow = 0;
                            continue decodeLoop;
                        }
                        target = chars;
                        keyIndex = index;
                        index = length;
                    }
                }
                if (length <= index) {
                    break;
                }
                decodeNow = 1;
            }
            String value = new String(chars).intern();
            switch (step) {
                case 0:
                    decoded[slot] = value;
                    slot = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    decoded[slot] = value;
                    slot = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    decoded[slot] = value;
                    slot = 4;
                    encoded = "";
                    step = 3;
                    continue;
                case 3:
                    decoded[slot] = value;
                    slot = 5;
                    encoded = "";
                    step = 4;
                    continue;
                case 4:
                    decoded[slot] = value;
                    slot = 6;
                    encoded = "";
                    step = 5;
                    continue;
                case 5:
                    decoded[slot] = value;
                    slot = 7;
                    encoded = "";
                    step = 6;
                    continue;
                case 6:
                    decoded[slot] = value;
                    slot = 8;
                    encoded = "";
                    step = 7;
                    continue;
                case 7:
                    decoded[slot] = value;
                    STRINGS = decoded;
                    break;
                default:
                    decoded[slot] = value;
                    slot = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
    }

    /**
     * Chooses a BitmapFactory sample factor from the bounds in options.outWidth and outHeight. Two
     * bounds are computed, one from area and one from side length, and the larger is kept. Worked
     * example: maxSize 150, ratio 1.0 and a 1200x900 image give 7, which is rounded up to 8.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, float compressRatio, int maxSize) {
        String TAG = STRINGS[5];
        Logger2.debug(TAG, STRINGS[3] + compressRatio + STRINGS[2] + maxSize);

        // maxDimension is the longest allowed side and pixels is its square, the pixel budget.
        // With maxSize 150 and ratio 1.0 these are 150 and 22500.
        int maxDimension = (int) ((float) maxSize * compressRatio);
        int pixels = (int) Math.pow((double) maxDimension, 2.0d);
        double width = (double) options.outWidth;
        double height = (double) options.outHeight;
        int minSizeByPixels = 1;
        int minSizeByDimension = 128;

        if (pixels != -1) {
            // This is the smallest factor that brings the area under the budget. For 1200x900:
            // ceil(sqrt(1080000 / 22500)) = ceil(6.93) = 7.
            minSizeByPixels = (int) Math.ceil(Math.sqrt((width * height) / ((double) pixels)));
        }

        if (maxDimension != -1) {
            // This is the largest whole factor at which both sides stay at or above maxDimension.
            // For 1200x900: min(floor(8.0), floor(6.0)) = 6.
            minSizeByDimension = (int) Math.min(Math.floor(width / ((double) maxDimension)), Math.floor(height / ((double) maxDimension)));
        }

        // The larger of the two bounds wins, so the area bound gives 7 in the example.
        int sampleSize = minSizeByDimension;
        if (minSizeByDimension < minSizeByPixels) {
            sampleSize = minSizeByPixels;
        }

        // With maxDimension at -1, only the area bound is used; with both at -1, no reduction is
        // applied.
        if (pixels == -1 && maxDimension == -1) {
            sampleSize = 1;
        } else if (maxDimension == -1) {
            sampleSize = minSizeByPixels;
        }

        // Above 8, the factor is rounded up to a multiple of 8: 24 stays 24 and 25 becomes 32. At
        // 8 or below, it is rounded up to a power of two: 7 becomes 8, 3 becomes 4, and 1 stays 1.
        if (sampleSize > 8) {
            sampleSize = (sampleSize + 7) / 8 * 8;
        } else {
            // minSizeByDimension is reused here as the doubling counter; its earlier value is no
            // longer needed.
            for (minSizeByDimension = 1; minSizeByDimension < sampleSize; minSizeByDimension <<= 1) {
                // No operation
            }
            sampleSize = minSizeByDimension;
        }

        Logger2.debug(TAG, STRINGS[7] + options.outWidth + STRINGS[4] + options.outHeight);
        Logger2.debug(TAG, STRINGS[6] + sampleSize);
        return sampleSize;
    }

    /**
     * Makes two decodeFile passes. The first, with inJustDecodeBounds set, only fills outWidth and
     * outHeight in the caller's options, or in a new object when options is null, so the caller's
     * object is modified. The second pass decodes pixels using a separate Options that carries the
     * computed inSampleSize. Returns null when BitmapFactory cannot decode the file.
     */
    public static synchronized Bitmap decodeSampledBitmap(String imagePath, BitmapFactory.Options options, int maxSize, float adjustmentFactor) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = calculateInSampleSize(options, adjustmentFactor, maxSize);
        decodeOptions.outWidth = options.outWidth;
        decodeOptions.outHeight = options.outHeight;
        decodeOptions.inJustDecodeBounds = false;
        
        return BitmapFactory.decodeFile(imagePath, decodeOptions);
    }

    /**
     * Saves into the sub-folder named by STRINGS[8]. Returns the absolute path, or null if nothing
     * was written.
     */
    public static synchronized String saveBitmap(String basePath, Bitmap bitmap, String fileName) {
      String subFolderName = STRINGS[8];
      return saveBitmapToFile(basePath, bitmap, subFolderName, fileName);
   }

   /**
    * Joins paths by plain concatenation with no separator added: the base directory plus the
    * sub-folder, then that folder's absolute path plus the file name. Any needed separators must
    * therefore already be in the arguments. Returns null when the bitmap is null or an IOException
    * occurs.
    */
   private static synchronized String saveBitmapToFile(String baseDirectory, Bitmap bitmapToSave, String subDirectoryPath, String fileNameToSave) {
      String savedFilePath = null;
    
      if (bitmapToSave != null) {
          FileOutputStream outputStream = null;
          
          try {
              File targetDirectory = new File(baseDirectory + "" + subDirectoryPath);
              if (!targetDirectory.exists()) {
                  targetDirectory.mkdirs();
              }
              
              File imageFile = new File(targetDirectory.getAbsoluteFile() + "" + fileNameToSave);
              // When the file already exists, createNewFile leaves it in place and the
              // FileOutputStream below truncates it, so the old content is overwritten.
              imageFile.createNewFile();
              
              outputStream = new FileOutputStream(imageFile);
              // PNG is lossless, so Android ignores the quality value of 80 for this format.
              bitmapToSave.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
              outputStream.flush();
              
              // The path is set only after compress and flush have finished, so any exception
              // before this point leaves the result null.
              savedFilePath = imageFile.getAbsolutePath();
              
          } catch (FileNotFoundException ex) {
              ex.printStackTrace();
          } catch (IOException ex) {
              ex.printStackTrace();
          } finally {
              // The stream is closed whether or not writing failed; a failure on close is printed,
              // and a path already set is still returned.
              if (outputStream != null) {
                  try {
                      outputStream.close();
                  } catch (IOException ex) {
                      ex.printStackTrace();
                  }
              }
          }
      }
      
      return savedFilePath;
  }

  /**
   * Decodes with the maximum size fixed at 150 and saves through the STRINGS[0] sub-folder. The
   * bitmap is recycled right after saving and is never handed back. Returns null when decoding
   * fails or the save returns null.
   */
  public static String decodeAndSaveBitmap(String imagePath, BitmapFactory.Options options, float adjustmentFactor, String fileName, String saveDirectory) {
      String savedFilePath = null;
      Bitmap decodedBitmap = decodeSampledBitmap(imagePath, options, 150, adjustmentFactor);
      
      if (decodedBitmap != null) {
          savedFilePath = saveCompressedBitmap(saveDirectory, decodedBitmap, fileName);
          decodedBitmap.recycle();
      }
      
      return savedFilePath;
  }

  /**
   * Same as saveBitmap, but the sub-folder is STRINGS[1].
   */
  public static synchronized String saveBitmapToDirectory(String parentDirectory, Bitmap bitmap, String fileName) {
      final String DIRECTORY_NAME = STRINGS[1];
      return saveBitmapToFile(parentDirectory, bitmap, DIRECTORY_NAME, fileName);
  }

  /**
   * Same as saveBitmap, but the sub-folder is STRINGS[0]; its only caller is decodeAndSaveBitmap.
   */
  private static synchronized String saveCompressedBitmap(String parentDir, Bitmap bitmap, String fileName) {
      final String subDirectory = STRINGS[0];
      return saveBitmapToFile(parentDir, bitmap, subDirectory, fileName);
  }
}
