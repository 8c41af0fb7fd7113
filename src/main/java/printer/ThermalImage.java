/*
 * Turns a bitmap into printer byte streams, either from the shared canvas or from a PDF page
 * rendered strip by strip. Callers draw on the canvas of the instance returned by getInstance;
 * encode and encodeMonochrome then scale it through scaleBitmap, reduce it to one bit per dot, and
 * pass the dot grid to the encoder picked by a mode number. printBands instead walks a PDF page in
 * strips of 0.1 of the page height: renderPdfRegion replaces bitmap with each strip, which is
 * thresholded into 24-row bands, trimmed, given header bytes and queued through ReceiveTask,
 * followed by an empty packet. pdfPath, pageIndex, renderWidth, band, stripLimit and hasMoreBands
 * must be set before printBands runs.
 */
package printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;

import org.vudroid.pdfdroid.codec.PdfContext;
import org.vudroid.pdfdroid.codec.PdfDocument;
import org.vudroid.pdfdroid.codec.PdfPage;

import app.protocol.ReceiveTask;

import transport.CardChannel;

import util.HexUtil;

public class ThermalImage {

	/**
	 * Target of canvas drawing; renderPdfRegion replaces it with each rendered strip, and
	 * printBands recycles it and sets it to null when done.
	 */
	public Bitmap bitmap;// 内存
	/**
	 * offsetX and offsetY go into the text headers of encodeAsString and encodeCropped; width and
	 * height are the padded canvas size that getInstance compares.
	 */
	public int offsetX = 0, offsetY = 0, width = 0, height = 0;
	/**
	 * Applied by scaleBitmap only when either factor differs from 1.
	 */
	public float scaleX = 1.0f, scaleY = 1.0f;
	public Canvas canvas;
	/**
	 * Reused by getInstance while the padded size stays the same; a reused instance keeps the
	 * scale factors it was created with.
	 */
	public static ThermalImage instance;
	public Bitmap scaledBitmap;// 缩放后的图片
	/**
	 * Applied by the first copy in scaleBitmap; getInstance sets it to null, so that copy adds no
	 * transform.
	 */
	public Matrix matrix;
	/**
	 * Gray values at or below this become black dots in encode and printBands; encodeMonochrome
	 * uses a fixed 120.
	 */
	public int threshold = 128;
	public String pdfPath;
	public int pageIndex;// 页码
	public int renderWidth;
	/**
	 * stripLimit is the fraction of the page height at which printBands stops rendering further
	 * strips.
	 */
	public float stripLimit, topOffset = 0;
	/**
	 * Region of the page as fractions of its width and height; printBands moves it down by 0.1 for
	 * each strip.
	 */
	public RectF band = new RectF(0, 0, 1, 1);
	/**
	 * Loop condition of printBands: it must be true on entry, or only the empty end packet is
	 * queued.
	 */
	public boolean hasMoreBands = false;
	/**
	 * Scratch path for fillWhite, emptied after each use.
	 */
	public Path clipPath = new Path();

	public ThermalImage(int width, int height, float scaleX, float scaleY) {
		super();
		this.width = width;
		this.height = height;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_4444);
		// The canvas draws straight into bitmap, so whatever is drawn through it is what
		// scaleBitmap later copies.
		this.canvas = new Canvas(bitmap);
	}

	public static ThermalImage getInstance(int width, int height, float scaleX,
			float scaleY) {
		// 宽高向上取整为24的倍数
		width = (width + 23) / 24 * 24;
		// Example: a width of 100 becomes (100 + 23) / 24 * 24 = 120, while 24 stays 24.
		height = (height + 23) / 24 * 24;
		if (instance == null || instance.width != width
				|| instance.height != height) {
			instance = new ThermalImage(width, height, scaleX, scaleY);
		}
		// Cleared on every call, so drawings from an earlier job never reach the next encode.
		instance.canvas.drawRGB(255, 255, 255);
		instance.fillWhite(instance.width, instance.height);
		instance.matrix = null;
		return instance;
	}

	// 把整个画布填充为白色
	public boolean fillWhite(int w, int h) {
		Paint paint = new Paint();
		paint.setStrokeWidth(1);
		paint.setColor(Color.WHITE); 
		paint.setStyle(Paint.Style.FILL); 
		RectF rect = new RectF();
		rect.left = 0;
		rect.top = 0;
		rect.right = w;
		rect.bottom = h;
		// A rectangle from (0,0) to (w,h) is filled with white paint; the reset keeps later calls
		// from stacking rectangles.
		clipPath.addRect(rect,Path.Direction.CCW);
		canvas.drawPath(clipPath, paint);
		clipPath.reset();
		return true;
	}
  
	
	
	/**
	 * 将PDF页面的一条区域画到位图上
	 * 
	 * @param pdf_band
	 *            区域相对于整页的比例位置
	 */
	public int renderPdfRegion(RectF pdf_band) {
		// Returns -1 only when an Exception is caught; a null pdfPath or a caught Throwable still
		// gives 1.
		int ret = -1;
		try {
			if (pdfPath != null) {
				PdfContext pdfc = new PdfContext();
				PdfDocument pdf_doc = (PdfDocument) pdfc.openDocument(pdfPath);
				PdfPage pdf_page = (PdfPage) pdf_doc.getPage(pageIndex);
				// 每条图片实际像素高
				float sh = pdf_page.getHeight() * (pdf_band.bottom - pdf_band.top);
				// 每条图片实际像素宽
				float sw = pdf_page.getWidth() * (pdf_band.right - pdf_band.left);
				// Chosen so the rendered strip is renderWidth pixels wide: a full-width band of a
				// 600-wide page with renderWidth 576 gives 0.96, and a 0.1 band of an 800-high
				// page then gives (int) 76.8 = 76 rows.
				float scale = renderWidth / sw;
				// Overwrites the bitmap field, so printBands reads the new strip from its next
				// pass onward.
				bitmap = pdf_page.renderBitmap((int) (sw * scale),(int) (sh * scale), pdf_band);
				// Page, document and context are released only when rendering returned a bitmap.
				if (bitmap != null) {
					pdf_page.recycle();
					pdf_doc.recycle();
					pdfc.recycle();
				}
			}
		} catch (Exception e) {
			return ret;
		} catch (Throwable e) {
			// 其他错误（如内存不足）忽略
		}
		return 1;
	}

	public byte[] encode(int mode) {
		scaleBitmap();
		int p;
		int width = 0, height = 0;
		int[][] intImg = null;
		if (scaledBitmap != null) {
			height = scaledBitmap.getHeight();
			width = scaledBitmap.getWidth();
			// Padding rows to a multiple of 24 and columns to a multiple of 8 lets the band
			// encoders read whole groups without leaving the array; padding cells stay 0, meaning
			// white. Example: 50 rows become 72.
			intImg = new int[(height + 23) / 24 * 24][(width + 7) / 8 * 8];
			// 误差扩散，灰度变到黑白，奇偶行交替扫描方向
			for (int p_y = 0; p_y < height; p_y++) {
				// Rows alternate direction so that the diffused error does not pile up on one
				// side.
				if (p_y % 2 == 0) {
					for (int p_x = 0; p_x < width; p_x++) {
						int red, green, blue;
						int p_color = scaledBitmap.getPixel(p_x, p_y);
						red = ((p_color & 0x00FF0000) >> 16);
						green = ((p_color & 0x0000FF00) >> 8);
						blue = (p_color & 0x000000FF);
						// 灰度值
						int z = (int) (red * 30.0f + green * 59.0f + blue * 11.0f + 50.0f) / 100;

						// A white pixel leaves the negative error value − 255, which darkens
						// neighbours; a black one leaves its full value, which lightens them.
						if (z > threshold) {
							red -= 255;
							green -= 255;
							blue -= 255;
						} else {
							intImg[p_y][p_x] = 1;
						}
						// 左下 Floyd-Steinberg
						if (p_y + 1 < height && p_x - 1 >= 0) {
							p = scaledBitmap.getPixel(p_x - 1, p_y + 1);
							scaledBitmap.setPixel(p_x - 1, p_y + 1,
									addError(p, red, green, blue, 3));
						}
						// 右
						if (p_x + 1 < width) {
							p = scaledBitmap.getPixel(p_x + 1, p_y);
							scaledBitmap.setPixel(p_x + 1, p_y,
									addError(p, red, green, blue, 7));
						}
						// 正下
						if (p_y + 1 < height) {
							p = scaledBitmap.getPixel(p_x, p_y + 1);
							scaledBitmap.setPixel(p_x, p_y + 1,
									addError(p, red, green, blue, 5));
						}
						// 右下 Floyd-Steinberg
						if (p_y + 1 < height && p_x + 1 < width) {
							p = scaledBitmap.getPixel(p_x + 1, p_y + 1);
							scaledBitmap.setPixel(p_x + 1, p_y + 1,
									addError(p, red, green, blue, 1));
						}

					}
				} else {
					// Right-to-left rows mirror the weights: 7/16 left, 3/16 below-right, 1/16
					// below-left.
					for (int p_x = width - 1; p_x >= 0; p_x--) {
						int red, green, blue;
						int p_color = scaledBitmap.getPixel(p_x, p_y);
						red = ((p_color & 0x00FF0000) >> 16);
						green = ((p_color & 0x0000FF00) >> 8);
						blue = (p_color & 0x000000FF);
						// 灰度值
						int z = (int) (red * 30.0f + green * 59.0f + blue * 11.0f + 50.0f) / 100;
						if (z > threshold) {
							red -= 255;
							green -= 255;
							blue -= 255;
						} else {
							intImg[p_y][p_x] = 1;
						}
						// 左下 Floyd-Steinberg
						if (p_y + 1 < height && p_x - 1 >= 0) {
							p = scaledBitmap.getPixel(p_x - 1, p_y + 1);
							scaledBitmap.setPixel(p_x - 1, p_y + 1,
									addError(p, red, green, blue, 1));
						}
						// 左
						if (p_x - 1 >= 0) {
							p = scaledBitmap.getPixel(p_x - 1, p_y);
							scaledBitmap.setPixel(p_x - 1, p_y,
									addError(p, red, green, blue, 7));
						}
						// 正下
						if (p_y + 1 < height) {
							p = scaledBitmap.getPixel(p_x, p_y + 1);
							scaledBitmap.setPixel(p_x, p_y + 1,
									addError(p, red, green, blue, 5));
						}
						// 右下 Floyd-Steinberg
						if (p_y + 1 < height && p_x + 1 < width) {
							p = scaledBitmap.getPixel(p_x + 1, p_y + 1);
							scaledBitmap.setPixel(p_x + 1, p_y + 1,
									addError(p, red, green, blue, 3));
						}

					}
				}
			}

		}
		// Mode 1 selects 24-dot bands, 2 selects 8-dot bands, 6 single density, 5 raster blocks,
		// and every other value gives the text form.
		if (mode == 1) {
			return encode24DotBand(intImg, width, height);
		} else if(mode == 2){
			return encode8DotBand(intImg, width, height);
		} else if (mode == 6) {
			// 单密度图形
			return encodeSingleDensity(intImg, width, height); 
		} else if (mode == 5) {
			// 光栅图片，分段
			return encodeRasterBlocks(intImg, width, height);
		}else{
			return encodeAsString(intImg, width, height);
		}
	}

	/**
	 * 将PDF逐条渲染并按24点行分段发送，最后发送一个空包结束
	 */
	public byte[] printBands(int mode,CardChannel channel,int taskCode) {
		// Header of the first packet; bytes 45–46 and 49–50 are overwritten per packet with the
		// vertical position and the left offset, both low byte first.
		byte[] longHeader = new byte[53];
		int y = 0;
		longHeader[0]=0x1b;
		longHeader[1]=0x40;
		longHeader[2]=0x1b;
		longHeader[3]=0x28;
		longHeader[4]=0x47;
		longHeader[5]=0x01;
		longHeader[6]=0x00;
		longHeader[7]=0x01;
		longHeader[8]=0x1b;
		longHeader[9]=0x28;
		longHeader[10]=0x55;
		longHeader[11]=0x01;
		longHeader[12]=0x00;
		longHeader[13]=0x0a;
		longHeader[14]=0x1b;
		longHeader[15]=0x72;
		longHeader[16]=0x00;
		longHeader[17]=0x1b;
		longHeader[18]=0x19;
		longHeader[19]=0x30;
		longHeader[20]=0x1b;
		longHeader[21]=0x28;
		longHeader[22]=0x43;
		longHeader[23]=0x02;
		longHeader[24]=0x00;
		longHeader[25]=0x66;
		longHeader[26]=0x10;
		longHeader[27]=0x1b;
		longHeader[28]=0x28;
		longHeader[29]=0x63;
		longHeader[30]=0x04;
		longHeader[31]=0x00;
		longHeader[32]=0x00;
		longHeader[33]=0x00;
		longHeader[34]=0x66;
		longHeader[35]=0x10;
		longHeader[36]=0x0d;
		longHeader[37]=0x1b;
		longHeader[38]=0x72;
		longHeader[39]=0x00;
		longHeader[40]=0x1b;
		longHeader[41]=0x28;
		longHeader[42]=0x56;
		longHeader[43]=0x02;
		longHeader[44]=0x00;
		longHeader[45]=0x00;
		longHeader[46]=0x00;
		longHeader[47]=0x1b;
		longHeader[48]=0x24;
		// 后续分段使用的短头
		byte[] shortHeader = {0x1b, 0x28, 0x56, 0x02, 0x00, 0, 0, 0x1b, 0x24, 0, 0};
		if (bitmap != null) {
			int page_width = bitmap.getWidth();
			// Eight dots per byte: a 576-pixel-wide page gives 72 bytes per row and 1728 per
			// 24-row band.
			int bytesToCopy = (page_width + 7) / 8;
			// 光栅图形命令 ESC .
			byte[] rasterCmd = new byte[8];
			rasterCmd[0] = 0x1b;
			rasterCmd[1] = 0x2e;
			rasterCmd[2] = 0x00;
			rasterCmd[3] = 0x0a;
			rasterCmd[4] = 0x0a;
			rasterCmd[5] = 0x18;
			int dots = bytesToCopy * 8;
			rasterCmd[6] = (byte) (dots % 256);
			rasterCmd[7] = (byte) (dots / 256);
			int bandBytes = bytesToCopy * 24;
			// The first band buffer leaves 61 bytes in front for the 53-byte header plus the
			// 8-byte raster command; later buffers leave 19, which is 11 + 8.
			byte[] bandBuffer = new byte[bandBytes + 61];
			int lines = 0;
			int position = 0;
			int flag = 1;// 1：还在跳过开头的空白行
			ArrayList<byte[]> packets = new ArrayList<byte[]>();
			int headLength = 61;
			// Each pass consumes the current strip and then renders the next one, so rows of one
			// band may come from two strips.
			while (hasMoreBands) {
				int h = bitmap.getHeight();
				int skipped = 0;
				for (; y < h; y++) {
					for (int x = 0; x < page_width; x++) {
						int p_color = bitmap.getPixel(x, y);
						int red = ((p_color & 0x00FF0000) >> 16);
						int green = ((p_color & 0x0000FF00) >> 8);
						int blue = (p_color & 0x000000FF);
						int gray = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
						int dot = gray <= threshold ? 1 : 0;
						// Dots are OR-ed in MSB first: x = 10 goes into byte 1 with shift 7 − 2 =
						// 5. A skipped blank row is all zero, so the next row OR-ed into the same
						// slot stores just that row.
						int index = lines * bytesToCopy + headLength + x / 8;
						bandBuffer[index] = (byte) (dot << 7 - x % 8 | bandBuffer[index]);
					}
					// Blank rows before the first dark row of a band are counted in skipped and
					// not stored, and position moves past them.
					if (flag != 0) {
						if (isBlankLine(bandBuffer, lines, bytesToCopy, headLength)) {
							skipped++;
						} else {
							lines++;
							flag = 0;
						}
					} else {
						lines++;
					}
					// 攒满24行就发送一段；最后一条的末行把剩下的行（以空白行补足24行）也发送
					if (lines != 0 && (lines % 24 == 0 || y == h - 1 && stripLimit <= Math.min(band.top + 0.1f, 1.0f))) {
						packets = new ArrayList<byte[]>();
						// Never null here, because lines > 0 means at least one stored row has a
						// set dot.
						byte[] leftTrimmed = trimLeadingColumns(bandBuffer, bytesToCopy, 24, headLength);
						// The removed bytes are 24 per empty byte column, so this equals columns ×
						// 8: three columns remove 72 bytes and give 72 × 8 / 24 = 24 dots.
						int leftDots = (bandBytes + headLength - leftTrimmed.length) * 8 / 24;
						byte[] trimmed = trimTrailingColumns(leftTrimmed, (leftTrimmed.length - headLength) / 24, 24, headLength);
						// The raster width in dots equals the kept byte columns × 8, split into
						// low and high bytes.
						rasterCmd[6] = (byte) ((trimmed.length - headLength) * 8 / 24 % 256);
						rasterCmd[7] = (byte) ((trimmed.length - headLength) * 8 / 24 / 256);
						position += skipped;
						Log.d("pdf", "" + position);
						// headLength is 19 only after a packet has gone out, which selects the
						// short header.
						if (headLength == 19) {
							shortHeader[5] = (byte) (position % 256);
							shortHeader[6] = (byte) (position / 256);
							shortHeader[9] = (byte) (leftDots % 256);
							shortHeader[10] = (byte) (leftDots / 256);
							for (int i = 0; i < 11; i++) {
								trimmed[i] = shortHeader[i];
							}
							for (int i = 0; i < 8; i++) {
								trimmed[11 + i] = rasterCmd[i];
							}
						} else {
							longHeader[45] = (byte) (position % 256);
							longHeader[46] = (byte) (position / 256);
							longHeader[49] = (byte) (leftDots % 256);
							longHeader[50] = (byte) (leftDots / 256);
							for (int i = 0; i < 53; i++) {
								trimmed[i] = longHeader[i];
							}
							for (int i = 0; i < 8; i++) {
								trimmed[53 + i] = rasterCmd[i];
							}
						}
						packets.add(trimmed);
						// Each band gets its own ReceiveTask with a freshly created list.
						new ReceiveTask(channel, packets).execute(taskCode);
						// Position counts dot rows: it grows by the skipped blank rows plus 24 for
						// each band sent.
						position += 24;
						bandBuffer = new byte[bandBytes + 19];
						headLength = 19;
						lines = 0;
						flag = 1;
						skipped = 0;
					}
				}
				RectF rectF = band;
				// Example: a band of 0.0–0.1 with stripLimit 0.35 moves to 0.1–0.2, 0.2–0.3 and
				// 0.3–0.4; once top reaches 0.4 the loop ends.
				if ((rectF.top += 0.1f) > 1.0f) {
					rectF.top = 1.0f;
				}
				float limit = stripLimit;
				float top = rectF.top;
				if (limit > top) {
					hasMoreBands = true;
					if ((rectF.bottom = top + 0.1f) > 1.0f) {
						rectF.bottom = 1.0f;
					}
					rectF.top = top;
				} else {
					hasMoreBands = false;
				}
				// 渲染下一条
				renderPdfRegion(rectF);
				// Only y restarts; lines and bandBuffer carry over, so a part-filled band
				// continues with the next strip.
				y = 0;
			}

			// An empty array marks the end of the print job for the receiver.
			byte[] bt = new byte[]{};
			packets.add(bt);
			new ReceiveTask(channel, packets).execute(taskCode);
			// Output goes only through ReceiveTask; the method returns null on every path, and
			// after the bitmap is released a new one is needed before encoding again.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
				System.gc();
			}
			return null;
		}
		return null;
	}

	/**
	 * 按8点一字节打包每行，再按模式编码
	 */
	public byte[] encodeMonochrome(int mode) {
		scaleBitmap();
		if (scaledBitmap != null) {
			int width = scaledBitmap.getWidth();
			int height = scaledBitmap.getHeight();
			int[] pixels = new int[width * height];
			int widthBytes = (width + 7) / 8;
			byte[][] rows = new byte[height][widthBytes];
			scaledBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			// bit and d restart at every row, because the last pixel of a row always flushes the
			// byte; a 10-pixel row gives 2 bytes, the second holding 2 dots in its top bits.
			int bit = 0;
			byte d = 0;
			for (int y = 0; y < height; y++) {
				int col = 0;
				for (int x = 0; x < width; x++) {
					int color = pixels[y * width + x];
					d = (byte) (((int) (((color & 0x00FF0000) >> 16) * 0.3 + ((color & 0x0000FF00) >> 8) * 0.59
							+ (color & 0x000000FF) * 0.11) <= 120 ? 1 : 0) << 7 - bit | d);
					if (bit == 7 || x == width - 1) {
						rows[y][col] = d;
						col++;
						bit = 0;
						d = 0;
					} else {
						bit++;
					}
				}
			}
			byte[] result = new byte[0];
			// Mode 7 gives run-length output, 9 the cropped form, and any other mode an empty
			// array.
			if (mode == 7) {
				result = runLengthEncode(rows, widthBytes, height);
			} else if (mode == 9) {
				result = encodeCropped(rows, widthBytes, height);
			}
			return result;
		}
		return null;
	}

	/**
	 * 行程编码：连续空白行用0x15计数，有内容的行用0x16加有效字节数和数据
	 */
	public final byte[] runLengthEncode(byte[][] imgBuf, int widthBytes,
			int height) {
		byte[] temp = new byte[widthBytes * height * 2];
		byte[] carriageReturn = new byte[] { 0x15, 0 };
		byte[] upCount = new byte[] { 0x16, 0 };
		int p = 0;
		int count = 0;
		for (int y = 0; y < height; y++) {
			// Blank rows only add to count until it reaches 255, which emits 0x15 255 by itself;
			// blank rows left at the end of the image emit nothing.
			if (leadingZeros(imgBuf, y, widthBytes) == widthBytes) {// 整行空白
				if (++count != 255) {
					continue;
				}
				// 空白行计数达到255
				carriageReturn[1] = (byte) count;
				System.arraycopy(carriageReturn, 0, temp, p,
						carriageReturn.length);
				p += carriageReturn.length;
			} else {// 有实际内容的行
				int length = widthBytes - trailingZeros(imgBuf, y, widthBytes);// 去掉行尾的0字节
				count++;
				// Example: three blank rows and then a content row give 0x15 4, then 0x16 and the
				// length, then the row bytes.
				carriageReturn[1] = (byte) count;// 前面的空白行加本行
				System.arraycopy(carriageReturn, 0, temp, p,
						carriageReturn.length);
				p += carriageReturn.length;
				upCount[1] = (byte) length;// 该行有效bytes长度
				System.arraycopy(upCount, 0, temp, p, upCount.length);
				p += upCount.length;
				System.arraycopy(imgBuf[y], 0, temp, p, length);// 追加实际数据
				p += length;
			}
			// Reached only after a 255 flush or a content row; other blank rows skip it through
			// continue.
			count = 0;// 置0
		}
		byte[] res = new byte[p];// 裁剪
		System.arraycopy(temp, 0, res, 0, p);
		return res;
	}

	/**
	 * 把点阵按字节拼成字符串：宽字节数 高 x y 数据
	 */
	public final byte[] encodeAsString(int[][] array, int width, int height) {
		int widthBytes = (width + 7) / 8;
		Integer[][] packed = new Integer[height][widthBytes];
		Integer[] linear = new Integer[height * widthBytes];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < widthBytes; x++) {
				// Reads eight cells per byte, MSB first; this relies on the column padding that
				// encode applies.
				packed[y][x] = (array[y][x * 8] << 7)
						| (array[y][x * 8 + 1] << 6)
						| (array[y][x * 8 + 2] << 5)
						| (array[y][x * 8 + 3] << 4)
						| (array[y][x * 8 + 4] << 3)
						| (array[y][x * 8 + 5] << 2)
						| (array[y][x * 8 + 6] << 1) | array[y][x * 8 + 7];
				linear[y * widthBytes + x] = packed[y][x];
			}
		}
		String text = "";
		text = text + widthBytes + " ";// 有效横向bytes数
		text = text + height + " ";// 高
		text = text + offsetX + " ";// x
		text = text + offsetY + " ";// y
		text = text + HexUtil.toHexString(linear);// 点阵数据
		text = text + " \r\n";
		Log.d("string mes", text);
		// The result is "widthBytes height offsetX offsetY hexdata \r\n" in the platform default
		// charset.
		return text.getBytes();
	}

	/**
	 * 24点行图像模式（ESC * 33），每段去掉尾部全0列。
	 * 
	 * @return 返回待打印的数据
	 */
	public final byte[] encode24DotBand(int[][] array, int width, int height) {
		int m = 33;
		byte[] lineFeed = { 0xa };
		int numBands = (height + 23) / 24;
		ArrayList<byte[]> parts = new ArrayList<byte[]>();
		// For each column j, k[0][j] holds dots 0–7 of the band, k[1][j] dots 8–15 and k[2][j]
		// dots 16–23, with the top dot in the high bit.
		byte[][] k = new byte[3][width];// 临时保存一段的3行字节
		parts.add(new byte[] {});// 先空着
		int n = 3;
		for (int i = 0; i < numBands; i++) {
			for (int j = 0; j < width; j++) {
				k[0][j] = packBits((array[0 + 24 * i][j]),
						(array[1 + 24 * i][j]), (array[2 + 24 * i][j]),
						(array[3 + 24 * i][j]), (array[4 + 24 * i][j]),
						(array[5 + 24 * i][j]), (array[6 + 24 * i][j]),
						(array[7 + 24 * i][j]));
				k[1][j] = packBits((array[8 + 24 * i][j]),
						(array[9 + 24 * i][j]), (array[10 + 24 * i][j]),
						(array[11 + 24 * i][j]), (array[12 + 24 * i][j]),
						(array[13 + 24 * i][j]), (array[14 + 24 * i][j]),
						(array[15 + 24 * i][j]));
				k[2][j] = packBits((array[16 + 24 * i][j]),
						(array[17 + 24 * i][j]), (array[18 + 24 * i][j]),
						(array[19 + 24 * i][j]), (array[20 + 24 * i][j]),
						(array[21 + 24 * i][j]), (array[22 + 24 * i][j]),
						(array[23 + 24 * i][j]));
			}
			byte[] interByte = null;
			// Columns that are empty in all three rows from the right end are dropped; a band with
			// no dots becomes a bare line feed.
			int trailingBlank = countEmptyColumns(k, 3, width);
			int realLen = width - trailingBlank;
			if (realLen == 0) {
				parts.add(lineFeed);
				n += 1;
				continue;
			}
			// The column count is sent low byte first: 300 columns give 44, 1.
			byte[] imageCmd = { 0x1b, 0x2a, (byte) m, (byte) (realLen % 256),
					(byte) (realLen / 256) };
			// Output is three bytes per column, top to bottom, the column order ESC * expects.
			interByte = transpose(k, 3, realLen);
			if (interByte != null) {
				parts.add(imageCmd);
				parts.add(interByte);
				parts.add(lineFeed);
				n += 5;
				n = n + interByte.length + 1;
			}
		}
		byte[] ESC_2 = { 0x1B, 0x32 };// line space
		parts.add(ESC_2);
		// The parts fill n − 1 bytes, so the array ends with three zero bytes after ESC 2.
		byte[] needBytes = new byte[n + 2];// 末尾添加ESC 2 reset行间距
		int kn = 0;
		for (byte[] b : parts) {
			for (int i = 0; i < b.length; i++) {
				needBytes[kn++] = b[i];
			}
		}
		return needBytes;
	}

	/**
	 * 8点行图像模式（ESC * 1）
	 */
	public final byte[] encode8DotBand(int[][] array, int width, int height) {
		int m = 1;
		byte[] lineFeed = { 0xa };
		int numBands = (height + 7) / 8;
		ArrayList<byte[]> parts = new ArrayList<byte[]>();
		byte[][] k = new byte[1][width];// 临时保存一段的字节
		parts.add(new byte[] {});// 先空着
		int n = 3;
		for (int i = 0; i < numBands; i++) {
			for (int j = 0; j < width; j++) {
				k[0][j] = packBits((array[0 + 8 * i][j]),
						(array[1 + 8 * i][j]), (array[2 + 8 * i][j]),
						(array[3 + 8 * i][j]), (array[4 + 8 * i][j]),
						(array[5 + 8 * i][j]), (array[6 + 8 * i][j]),
						(array[7 + 8 * i][j]));
			}
			byte[] interByte = null;
			int trailingBlank = countEmptyColumns(k, 1, width);
			int realLen = width - trailingBlank;
			if (realLen == 0) {
				parts.add(lineFeed);
				n += 1;
				continue;
			}
			byte[] imageCmd = { 0x1b, 0x2a, (byte) m, (byte) (realLen % 256),
					(byte) (realLen / 256) };
			interByte = transpose(k, 1, realLen);
			if (interByte != null) {
				parts.add(imageCmd);
				parts.add(interByte);
				parts.add(lineFeed);
				n += 5;
				n = n + interByte.length + 1;
			}
		}
		byte[] ESC_2 = { 0x1B, 0x32 };// line space
		parts.add(ESC_2);
		// Sized like the 24-dot case: three zero bytes follow ESC 2.
		byte[] needBytes = new byte[n + 2];// 末尾添加ESC 2 reset行间距
		int kn = 0;
		for (byte[] b : parts) {
			for (int i = 0; i < b.length; i++) {
				needBytes[kn++] = b[i];
			}
		}
		return needBytes;
	}

	/**
	 * 光栅图片，每24行一段，段后移动纵向位置
	 */
	public final byte[] encodeRasterBlocks(int[][] array, int width, int height) {
		int widthBytes = (width + 7) / 8;
		int numBands = (height + 23) / 24;
		ArrayList<byte[]> parts = new ArrayList<byte[]>();
		byte[][] k = new byte[24][width];
		// Fixed head of the raster job; unlike printBands, its position and offset bytes are never
		// patched.
		byte[] head = new byte[53];
		head[0] = 0x1b;
		head[1] = 0x40;
		head[2] = 0x1b;
		head[3] = 0x28;
		head[4] = 0x47;
		head[5] = 0x01;
		head[7] = 0x01;
		head[8] = 0x1b;
		head[9] = 0x28;
		head[10] = 0x55;
		head[11] = 0x01;
		head[13] = 0x0a;
		head[14] = 0x1b;
		head[15] = 0x72;
		head[17] = 0x1b;
		head[18] = 0x19;
		head[19] = 0x30;
		head[20] = 0x1b;
		head[21] = 0x28;
		head[22] = 0x43;
		head[23] = 0x02;
		head[25] = 0x66;
		head[26] = 0x10;
		head[27] = 0x1b;
		head[28] = 0x28;
		head[29] = 0x63;
		head[30] = 0x04;
		head[34] = 0x66;
		head[35] = 0x10;
		head[36] = 0x0d;
		head[37] = 0x1b;
		head[38] = 0x72;
		head[40] = 0x1b;
		head[41] = 0x28;
		head[42] = 0x56;
		head[43] = 0x02;
		head[45] = 0x02;
		head[47] = 0x1b;
		head[48] = 0x24;
		head[49] = (byte) 0xd0;
		head[50] = 0x02;
		byte[] tail = new byte[11];
		tail[0] = 0x1b;
		tail[1] = 0x40;
		tail[2] = 0x1b;
		tail[3] = 0x1d;
		tail[4] = 0x1e;
		tail[5] = 0x06;
		tail[6] = 0x01;
		tail[8] = 0x1b;
		tail[9] = 0x1d;
		tail[10] = 0x1f;
		parts.add(head);
		// Starts at 3 and grows by 24 per band; each band's move command carries the position for
		// the band after it.
		int position = 3;
		int n = 53;
		for (int i = 0; i < numBands; i++) {
			for (int row = 0; row < 24; row++) {
				for (int x = 0; x < widthBytes; x++) {
					int[] line = array[i * 24 + row];
					int start = x * 8;
					// Here 8 horizontal dots form one byte, row by row, unlike the vertical column
					// bytes of the ESC * modes; only widthBytes columns of k are used.
					k[row][x] = packBits(line[start + 0], line[start + 1], line[start + 2], line[start + 3],
							line[start + 4], line[start + 5], line[start + 6], line[start + 7]);
				}
			}
			// 移动到下一段的纵向位置
			byte[] moveCmd = { 0x1b, 0x28, 0x56, 0x02, 0x00, (byte) (position % 256), (byte) (position / 256),
					0x1b, 0x24, (byte) 0xd0, 0x02 };
			byte[] rasterCmd = new byte[8];
			rasterCmd[0] = 0x1b;
			rasterCmd[1] = 0x2e;
			rasterCmd[2] = 0x00;
			rasterCmd[3] = 0x0a;
			rasterCmd[4] = 0x0a;
			rasterCmd[5] = 0x18;
			int dots = widthBytes * 8;
			rasterCmd[6] = (byte) (dots % 256);
			rasterCmd[7] = (byte) (dots / 256);
			byte[] data = flatten(k, 24, widthBytes);
			if (data != null) {
				parts.add(rasterCmd);
				parts.add(data);
				parts.add(moveCmd);
				n += 8;
				n = n + data.length + 11;
				position += 24;
			}
		}
		// The move command after the last band is dropped and replaced by the tail bytes.
		parts.remove(parts.size() - 1);
		parts.add(new byte[] {});
		parts.add(tail);
		// The parts fill exactly n bytes, so eleven zero bytes follow the tail.
		byte[] needBytes = new byte[n + 11];
		int kn = 0;
		for (byte[] b : parts) {
			for (int i = 0; i < b.length; i++) {
				needBytes[kn++] = b[i];
			}
		}
		return needBytes;
	}

	/**
	 * 单密度图形模式（ESC K）
	 */
	public final byte[] encodeSingleDensity(int[][] array, int width, int height) {
		byte[] lineFeed = { 0xa };
		int height8 = (height + 7) / 8;
		int numBands = height8;
		ArrayList<byte[]> parts = new ArrayList<byte[]>();
		byte[][] k = new byte[1][width];// 临时保存一段的字节
		parts.add(new byte[] {});// 先空着
		int n = 3;
		int trailingBlank = 0, realLen = 0;
		for (int i = 0; i < numBands; i++) {
			for (int j = 0; j < width; j++) {
				k[0][j] = packBits((array[0 + 8 * i][j]),
						(array[1 + 8 * i][j]), (array[2 + 8 * i][j]),
						(array[3 + 8 * i][j]), (array[4 + 8 * i][j]),
						(array[5 + 8 * i][j]), (array[6 + 8 * i][j]),
						(array[7 + 8 * i][j]));
				
			}
			byte[] interByte = null;
			trailingBlank = countEmptyColumns(k, 1, width);
			realLen = width - trailingBlank;
			if (realLen == 0) {
				parts.add(lineFeed);
				n += 1;
				continue;
			}
			// ESC K has no density byte, only the low and high column count, hence 4 header bytes.
			byte[] imageCmd = { 0x1b, 0x4b, (byte) (realLen % 256),
					(byte) (realLen / 256) };
			interByte = transpose(k, 1, realLen);
			if (interByte != null) {
				parts.add(imageCmd);
				parts.add(interByte);
				parts.add(lineFeed);
				n += 4;
				n = n + interByte.length + 1;
			}
		}

		byte[] empty = {};
		parts.add(empty);
		// The parts fill n − 3 bytes, so six zero bytes end the result.
		byte[] needBytes = new byte[n +3];
		int kn = 0;
		for (byte[] b : parts) {
			for (int i = 0; i < b.length; i++) {
				needBytes[kn++] = b[i];
			}
		}
		return needBytes;
	}

	/**
	 * 裁掉上下空白行和左侧空白字节，头部写入 宽 高 x y
	 */
	public final byte[] encodeCropped(byte[][] bs, int widthBytes, int height) {
		int leading = 1;
		int minLead = widthBytes;
		int minTrail = 0;
		int top = 0;
		int bottom = 0;
		for (int y = 0; y < height; y++) {
			int lead = leadingZeros(bs, y, widthBytes);
			int trail = trailingZeros(bs, y, widthBytes);
			if (lead == widthBytes) {
				// top counts blank rows before the first content row; bottom restarts at each
				// content row, so it ends as the count of blank rows after the last one.
				if (leading != 0) {
					top++;
				} else {
					bottom++;
				}
			} else {
				if (lead < minLead) {
					minLead = lead;
				}
				leading = 0;
				bottom = 0;
				if (trail < minTrail) {
					minTrail = trail;
				}
			}
		}
		// minTrail starts at 0 and never goes below it, so this is widthBytes − minLead and only
		// the left side is cropped. An all-blank image gives a width and height of 0.
		int cropWidth = widthBytes - (minTrail + minLead);
		int cropHeight = height - (bottom + top);
		// The x value is in dots: offsetX 2 and minLead 3 give (2 + 3) × 8 = 40.
		byte[] head = ("" + cropWidth + " " + cropHeight + " " + (offsetX + minLead) * 8 + " " + (offsetY + top) + " ").getBytes();
		int end = top + cropHeight;
		byte[] res = new byte[cropWidth * cropHeight + head.length];
		System.arraycopy(head, 0, res, 0, head.length);
		int p = 0 + head.length;
		for (; top < end; top++) {
			System.arraycopy(bs[top], minLead, res, p, cropWidth);
			p += cropWidth;
		}
		return res;
	}

	/**
	 * 去掉各行开头共同的全0字节列，数据前保留offset字节的头
	 */
	public final byte[] trimLeadingColumns(byte[] bs, int widthBytes, int rows, int offset) {
		int row = 0;
		int col = 0;
		int lead = 0;
		// Scans columns from the left over all rows and stops at the first set byte; with lead 0
		// the input array itself is returned.
		while (col < widthBytes) {
			for (int y = 0; y < rows; y++) {
				if (bs[y * widthBytes + offset + col] != 0) {
					if (lead != 0) {
						// The header area is left zero for the caller to fill. Example: 72 byte
						// columns with 5 empty ones give 67 × 24 + offset bytes.
						byte[] out = new byte[(widthBytes - lead) * rows + offset];
						int pos = offset;
						for (; row < rows; row++) {
							for (int x = lead; x < widthBytes; x++) {
								out[pos] = bs[row * widthBytes + offset + x];
								pos++;
							}
						}
						return out;
					}
					return bs;
				}
			}
			col++;
			lead++;
		}
		// Every byte is zero.
		return null;
	}

	/**
	 * 按行拼接二维数组
	 */
	public final byte[] flatten(byte[][] bs, int rows, int rowLength) {
		byte[] out = new byte[rows * rowLength];
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < rowLength; x++) {
				out[y * rowLength + x] = bs[y][x];
			}
		}
		return out;
	}

	/**
	 * 从末尾统计所有行都为0的列数
	 */
	public final int countEmptyColumns(byte[][] k, int row, int width) {
		int count = 0, col;
		int i;
		// Stops at the first column from the right with any nonzero row, so the count covers only
		// trailing empty columns.
		for (col = width - 1; col >= 0; col--) {
			for (i = 0; i < row; i++) {
				if (k[i][col] == 0)
					continue;
				break;
			}
			if (i < row) {
				break;
			}
			count++;
		}
		return count;
	}

	/**
	 * 行列转置
	 */
	public final byte[] transpose(byte[][] dataInByte, int row, int width) {
		byte[] newDataByte = new byte[row * width];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < row; y++) {
				// Byte y of column x lands at x × row + y, putting each column's bytes next to
				// each other.
				newDataByte[(x * row) + y] = dataInByte[y][x];
			}
		}
		return newDataByte;
	}

	/**
	 * 去掉各行末尾共同的全0字节列，数据前保留offset字节的头
	 */
	public final byte[] trimTrailingColumns(byte[] bs, int widthBytes, int rows, int offset) {
		int col = widthBytes - 1;
		int trail = 0;
		// Mirrors trimLeadingColumns from the right: returns the input array if the last column
		// has data, and null if all bytes are zero.
		while (col >= 0) {
			for (int y = 0; y < rows; y++) {
				if (bs[y * widthBytes + offset + col] != 0) {
					if (trail != 0) {
						int kept = widthBytes - trail;
						byte[] out = new byte[kept * rows + offset];
						int pos = offset;
						for (int row = 0; row < rows; row++) {
							for (int x = 0; x < kept; x++) {
								out[pos] = bs[row * widthBytes + offset + x];
								pos++;
							}
						}
						return out;
					}
					return bs;
				}
			}
			col--;
			trail++;
		}
		return null;
	}

	/**
	 * 判断缓冲区中的一行是否全为0
	 */
	public final boolean isBlankLine(byte[] bs, int line, int widthBytes, int offset) {
		for (int x = 0; x < widthBytes; x++) {
			if (bs[line * widthBytes + offset + x] != 0) {
				return false;
			}
		}
		return true;
	}

	//图片预处理
	public void scaleBitmap() {
		// The first copy applies matrix; when either scale factor is not 1, a second filtered copy
		// is scaled from it, e.g. 576 wide at 0.5 becomes 288.
		scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),matrix, true);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (scaleX != 1.0f || scaleY != 1.0f) {
			Matrix matrix = new Matrix();
			matrix.postScale(scaleX, scaleY);
			scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, width, height,matrix, true);
		}
	}

	/**
	 * 把误差按比例f/16加到像素上
	 */
	public int addError(int p, int red, int green, int blue, int f) {
		// Integer division truncates toward zero: an error of −55 with f = 7 adds −385 / 16 = −24.
		red = ((p >> 16) & 0xFF) + (red * f / 16);
		green = ((p >> 8) & 0xFF) + (green * f / 16);
		blue = (p & 0xFF) + (blue * f / 16);
		if (red > 255)
			red = 255;
		else if (red < 0)
			red = 0;
		if (green > 255)
			green = 255;
		else if (green < 0)
			green = 0;
		if (blue > 255)
			blue = 255;
		else if (blue < 0)
			blue = 0;
		// Alpha is forced to opaque and each channel is clamped to 0–255.
		int newA = 255 << 24;
		int newR = red << 16;
		int newG = green << 8;
		int newB = blue;
		return newA | newR | newG | newB;
	}

	/**
	 * 行首连续0字节数
	 */
	public final int leadingZeros(byte[][] imgBuf, int y, int widthBytes) {
		int count = 0;
		// An all-zero row returns widthBytes, which is how callers detect a blank row.
		for (int x = 0; x < widthBytes; x++) {
			if (imgBuf[y][x] == 0)
				count++;
			else
				break;
		}
		return count;
	}

	/**
	 * 行尾连续0字节数
	 */
	public final int trailingZeros(byte[][] imgBuf, int y, int widthBytes) {
		int count = 0;
		for (int x = widthBytes - 1; x >= 0; x--) {
			if (imgBuf[y][x] == 0)
				count++;
			else
				break;
		}
		return count;
	}

	//8个点转成1个字节，竖型
	public final byte packBits(int a, int b, int c, int d, int e, int f, int g, int h) {
		// Only a value of exactly 1 sets a bit, and the first argument becomes the highest bit.
		return (byte) ((a == 1 ? 0x80 : 0) | (b == 1 ? 0x40 : 0)
				| (c == 1 ? 0x20 : 0) | (d == 1 ? 0x10 : 0)
				| (e == 1 ? 0x08 : 0) | (f == 1 ? 0x04 : 0)
				| (g == 1 ? 0x02 : 0) | (h == 1 ? 0x01 : 0));
	}
	
}
