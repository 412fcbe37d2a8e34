/*
 * Draws decoded video frames on a GLSurfaceView by uploading three separate Y, U and V planes as
 * luminance textures and converting them to RGB in a fragment shader. onSurfaceCreated builds the
 * shader program and texture names, and onSurfaceChanged fits the frame into the surface through
 * the GL viewport. onDrawFrame then pulls each frame from the RenderYUVFrame callback into the
 * shared plane arrays, applies any pending zoom or pan, draws a full-viewport quad and sleeps to
 * pace playback by the reported buffer level. setStreamDecoder must size the planes before drawing
 * starts, and upDateVertices() commits a zoom or pan as the base for the next one.
 */
package com.taltavik.rvs.viewer.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.viewer.Media;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GLMediaViewRender implements GLSurfaceView.Renderer {

	/**
	 * Callback that fills the three plane arrays with one frame and writes width, height and a
	 * buffer level into getWH; a positive return is treated as the frame's time and posted via
	 * setCurTime.
	 */
	public static interface RenderYUVFrame {
		public int onRenderData(byte[] yuvDdata_Y,byte[] yuvDdata_U,byte[] yuvDdata_V,int[] getWH);
	}

	private static final String TAG = "GLMediaViewRender";
	/**
	 * Interleaved x, y, z, s, t per vertex (20 bytes each), covering clip space from -1 to 1; t is
	 * 0 at the top edge (y = 1) so plane row 0 is drawn at the top.
	 */
	private final float[] mVerticesData = { -1f, 1f, 0,0f, 0f, 
			-1f, -1f, 0,0f, 1f, 
			1f, -1f, 0,1f, 1f, 
			1f, 1f, 0,1f, 0f};

	private FloatBuffer mVertices;
	/**
	 * Two triangles, 0-1-2 and 0-2-3, that together cover the quad.
	 */
	private short[] mIndicesData = { 0, 1, 2, 0, 2, 3 };
	private ShortBuffer mIndices;

	private int mPositionHandle;

	private int mTextureCoordinateHandle;
	
	private ByteBuffer yBuffer = null;

	private ByteBuffer uBuffer = null;

	private ByteBuffer vBuffer = null;

	private IntBuffer frameBuffer;

	private IntBuffer renderBuffer;

	private IntBuffer parameterBufferWidth;

	private IntBuffer parameterBufferHeigth;

	private Media media;

	private long mediaStreamId;

	private AbstractMediaView glMediaView;

	/**
	 * mat3 is column-major, so this gives R = Y + 1.13983 V, G = Y - 0.39465 U - 0.58060 V, B = Y
	 * + 2.03211 U, with U and V first shifted by -0.5 so a byte of 128 means no colour.
	 */
	String FRAG_SHADER = "varying lowp vec2 tc;\n" + "uniform sampler2D SamplerY;\n"
			+ "uniform sampler2D SamplerU;\n" + "uniform sampler2D SamplerV;\n" + "void main(void)\n" + "{\n"
			+ "mediump vec3 yuv;\n" + "lowp vec3 rgb;\n" + "yuv.x = texture2D(SamplerY, tc).r;\n"
			+ "yuv.y = texture2D(SamplerU, tc).r - 0.5;\n" + "yuv.z = texture2D(SamplerV, tc).r - 0.5;\n"
			+ "rgb = mat3( 1,   1,   1,\n" + "0,       -0.39465,  2.03211,\n"
			+ "1.13983,   -0.58060,  0) * yuv;\n" + "gl_FragColor = vec4(rgb, 1);\n" + "}\n";
	String VERTEX_SHADER = "attribute vec4 vPosition;\n" + "attribute vec2 a_texCoord;\n" + "varying vec2 tc;\n"
			+ "void main()\n" + "{\n" + "gl_Position = vPosition;\n" + "tc = a_texCoord;\n" + "}\n";
	private int uTexture;
	private int[] uTextureNames;
	private int vTexture;
	private int[] vTextureNames;
	private int yTexture;
	private int[] yTextureNames;
	private int mProgramObject;
	private AtomicInteger timestamp = new AtomicInteger(0);
	private byte[] yPlane;
	private byte[] uPlane;
	private byte[] vPlane;
	public int yuv_w;
	public int yuv_h;
	public boolean isShowVideo = true;

	private float backgroundAlpha = 0.0f;
	private float backgroundRed = 0.99f;
	private float backgroundGreen = 0.99f;
	private float backgroundBlue = 0.99f;
	/**
	 * Cleared while setStreamDecoder resizes the planes so onDrawFrame returns early instead of
	 * reading half-built arrays.
	 */
	private boolean prepareYUV = false;

	private AbstractMediaView.VideoRenderType renderType = AbstractMediaView.VideoRenderType.FIT_CENTER;

	public int display_w;
	public int display_h;
	public int gl_w;
	public int gl_h;
	public boolean isFirst = true;
	int connectCount;
	int mGLWidth;
	int mGLHeight;
	int mleftOffset;
	int mtopOffset;
	int count = 0;
	/**
	 * The _2 sizes and positions are the base that zoom and pan are measured from; they are reset
	 * by onSurfaceChanged and by upDateVertices().
	 */
	public int display_w_2;
	public int display_h_2;
	/**
	 * The _3 sizes keep the fitted size from onSurfaceChanged and act as the lower bound and
	 * reference for zooming.
	 */
	public int display_w_3;
	public int display_h_3;
	public int play_pos_x;
	public int play_pos_y;
	public int play_pos_x_2;
	public int play_pos_y_2;

	/**
	 * Filled by the callback: [0] width, [1] height, [2] the buffer level read as buf_rate in
	 * onDrawFrame.
	 */
	int[] getWH = new int[3];
	long time_onDrawFrame_end = 0;

	boolean first_frame_got = false;
	/**
	 * Target milliseconds per frame; recomputed once from m_fps when the first frame arrives, e.g.
	 * 25 fps gives 1000 / 25 - 2 = 38.
	 */
	int sleep_time_by_fps = 63;
	float zoom_data;
	boolean isOffsetChanged = false;
	boolean isRateChangeFlag = false;
	private boolean isRender = true;
	public int pixelsWidth;
	public int pixelsHeight;
	private RenderYUVFrame mRenderData;
	private int m_fps;
	Handler handler;

	public GLMediaViewRender(Context context, long streamId, Media _media, Handler _handler) {
		this.mediaStreamId = streamId;
		this.media = _media;
		this.handler = _handler;

		// Direct buffers in native byte order are needed because glVertexAttribPointer and
		// glDrawElements read the data from native memory.
		mVertices = ByteBuffer.allocateDirect(mVerticesData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mVertices.put(mVerticesData).position(0);

		mIndices = ByteBuffer.allocateDirect(mIndicesData.length * 2).order(ByteOrder.nativeOrder())
				.asShortBuffer();
		mIndices.put(mIndicesData).position(0);

		Activity activity = (Activity) context;
		// Stores the smaller display side as pixelsWidth and the larger as pixelsHeight, so a 1920
		// x 1080 landscape display gives 1080 x 1920.
		if (getPixelsWidth(activity) > getPixelsHeight(activity)) {
			this.pixelsWidth = getPixelsHeight(activity);
			this.pixelsHeight = getPixelsWidth(activity);
		} else {
			this.pixelsWidth = getPixelsWidth(activity);
			this.pixelsHeight = getPixelsHeight(activity);
		}

		m_fps = 0;

	}

	public int getPixelsWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getPixelsHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Allocates planes in I420 proportions: Y is width*height, U and V a quarter each, so 640 x
	 * 480 gives 307200 and 76800 bytes.
	 */
	private void initYUV(int width, int height) {
		try {
			yPlane = new byte[width * height];
			uPlane = new byte[width * height / 4];
			vPlane = new byte[width * height / 4];
			// Y = 0 with U = V = 128 is black after the shader's -0.5 chroma shift, so frames
			// shown before the first decode are black.
			Arrays.fill(yPlane, 0, width * height, (byte) 0);
			Arrays.fill(uPlane, 0, width * height / 4, (byte) (0xff & 0x80));
			Arrays.fill(vPlane, 0, width * height / 4, (byte) (0xff & 0x80));
		} catch (OutOfMemoryError e) {
			// On allocation failure the error is logged and code 1005 is sent to the handler;
			// planes assigned before the failure keep their new sizes.
			AvsLog.e(GLMediaViewRender.class, "initYUV()", "OutOfMemoryError");
			handler.sendEmptyMessage(1005);
		}
	}

	public void setLiveStreamId(long streamId) {
		this.mediaStreamId = streamId;
	}

	public void setStreamDecoder(int width, int height) {
		boolean isReset = false;
		prepareYUV = false;
		AvsLog.i(GLMediaViewRender.class, "setStreamDecoder()", "width:" + width + ",height:" + height);
		// Planes are reallocated only when the size changes, so calling again with the same size
		// keeps the existing frame data.
		if (this.yuv_w != width || this.yuv_h != height) {
			this.yuv_w = width;
			this.yuv_h = height;
			isReset = true;
		}
		if (isReset) {
			initYUV(width, height);
		}
		prepareYUV = true;
	}

	public void setGLMediaView(AbstractMediaView _glMediaView) {
		this.glMediaView = _glMediaView;
	}

	public void setYuvDataRender(RenderYUVFrame yuvDataRender) {
		this.mRenderData = yuvDataRender;
	}

	public void setBackgroundColor(float red, float green, float blue, float alpha) {
		this.backgroundRed = red;
		this.backgroundGreen = green;
		this.backgroundBlue = blue;
		this.backgroundAlpha = alpha;
	}

	/**
	 * Posts message code 1099 with the time boxed as an Integer in obj, so the handler sees it on
	 * its own thread.
	 */
	public void setCurTime(int time) {
		Message message = Message.obtain();
		message.what = 1099;
		message.obj = time;
		handler.sendMessage(message);
	}

	public void setVideoRenderType(AbstractMediaView.VideoRenderType type) {
		this.renderType = type;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// setRenderDraw(false) skips only this layout step; onDrawFrame does not check the flag.
		if (!isRender) {
			return;
		}
		AvsLog.i(GLMediaViewRender.class, "onSurfaceChanged width：" + width + "--height:" + height);

		GLES20.glActiveTexture(34016);

		try {
			gl_w = width;
			gl_h = height;
			// With no frame size yet the viewport covers the whole surface; onDrawFrame calls this
			// method again once the first frame reports its size.
			if (yuv_w == 0) {
				AvsLog.i(GLMediaViewRender.class, "yuv_w == 0");
				GLES20.glViewport(0, 0, width, height);
			} else {
				// True when the surface is relatively wider than the video: the height fills and
				// bars go left and right. Example: 640 x 480 into 1080 x 1920 gives 270 > 640
				// false, so display is 1080 x 810 at y = (1920 - 810) / 2 = 555.
				if ((yuv_h * ((float) width / height)) > yuv_w) {
					display_w = yuv_w * height / yuv_h;
					display_h = height;
					play_pos_x = (width - display_w) / 2;
					play_pos_y = 0;
				} else {
					display_w = width;
					display_h = yuv_h * width / yuv_w;
					play_pos_x = 0;
					play_pos_y = (gl_h - display_h) / 2;
				}
				// Swaps the two cases so the video fills the surface and is cropped instead of
				// barred; the same example gives 2560 x 1920 at x = (1080 - 2560) / 2 = -740.
				if (renderType == AbstractMediaView.VideoRenderType.FIT_XY_WITH_RATIO) {
					if ((yuv_h * ((float) width / height)) > yuv_w) {
						display_w = width;
						display_h = yuv_h * width / yuv_w;
						play_pos_x = 0;
						play_pos_y = (gl_h - display_h) / 2;
					} else {
						display_w = yuv_w * height / yuv_h;
						display_h = height;
						play_pos_x = (width - display_w) / 2;
						play_pos_y = 0;
					}
				}
				// Stretches to the full surface and ignores the aspect ratio.
				if (renderType == AbstractMediaView.VideoRenderType.FIT_XY) {
					display_w = width;
					display_h = height;
					play_pos_x = 0;
					play_pos_y = 0;
				}
				// Resets the zoom and pan base and the zoom floor to the fitted layout, so any
				// earlier zoom is lost after a surface change.
				play_pos_x_2 = play_pos_x;
				play_pos_y_2 =play_pos_y;
				
				display_w_3 = display_w;
				display_h_3 = display_h;
				display_w_2 = display_w;
				display_h_2 = display_h;
				
				GLES20.glViewport(play_pos_x, play_pos_y, display_w, display_h);
				GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
				// Reports the surface and fitted sizes to the view, then sends code 8000 to the
				// handler.
				glMediaView.setRenderPostion(gl_w, gl_h, display_w, display_h);
				handler.sendEmptyMessage(8000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// Builds an off-screen framebuffer with a 1280 x 720 renderbuffer, checks its status, then
		// binds framebuffer 0 again so drawing goes to the window surface.
		frameBuffer = IntBuffer.allocate(1);
		renderBuffer = IntBuffer.allocate(1);

		GLES20.glEnable(GLES20.GL_TEXTURE_2D);

		GLES20.glGenFramebuffers(1, frameBuffer);
		GLES20.glGenRenderbuffers(1, renderBuffer);
		GLES20.glActiveTexture(34016);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.get(0));
		GLES20.glClear(0);
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBuffer.get(0));
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, 1280, 720);
		parameterBufferHeigth = IntBuffer.allocate(1);
		parameterBufferWidth = IntBuffer.allocate(1);
		GLES20.glGetRenderbufferParameteriv(GLES20.GL_RENDERBUFFER, GLES20.GL_RENDERBUFFER_WIDTH, parameterBufferWidth);
		GLES20.glGetRenderbufferParameteriv(GLES20.GL_RENDERBUFFER, GLES20.GL_RENDERBUFFER_HEIGHT, parameterBufferHeigth);
		GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_RENDERBUFFER, renderBuffer.get(0));
		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		if (status != 36053)
			System.out.println("gl frame buffer status != frame buffer complete");
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glClear(0);
		// loadProgram returns 0 when compiling or linking fails, and the attribute and uniform
		// lookups then run against program 0.
		mProgramObject = loadProgram(VERTEX_SHADER, FRAG_SHADER);
		mPositionHandle = GLES20.glGetAttribLocation(mProgramObject, "vPosition");
		mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgramObject, "a_texCoord");

		GLES20.glEnable(GLES20.GL_TEXTURE_2D);

		// Each plane gets its own sampler uniform and texture name; the texture storage itself is
		// allocated by glTexImage2D on every frame.
		yTexture = GLES20.glGetUniformLocation(mProgramObject, "SamplerY");
		yTextureNames = new int[1];
		GLES20.glGenTextures(1, yTextureNames, 0);

		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		uTexture = GLES20.glGetUniformLocation(mProgramObject, "SamplerU");
		uTextureNames = new int[1];
		GLES20.glGenTextures(1, uTextureNames, 0);

		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		vTexture = GLES20.glGetUniformLocation(mProgramObject, "SamplerV");
		vTextureNames = new int[1];
		GLES20.glGenTextures(1, vTextureNames, 0);

		GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
	}

	@Override
	public void onDrawFrame(GL10 arg0) {

		if (isShowVideo) {

			// Nothing is drawn until setStreamDecoder has given a non-zero size and finished
			// allocating the planes.
			if (yuv_w == 0 || yuv_h == 0) {
				return;
			}
			if (!prepareYUV)
				return;

			int buf_rate = 0;
			long time_onDrawFrame_start = System.currentTimeMillis();

			int ret = 0;
			if (yPlane != null && media != null && mRenderData != null) {
				// The callback writes straight into the shared plane arrays, and the same arrays
				// are uploaded below, so one frame buffer serves both decoding and drawing.
				ret = mRenderData.onRenderData(yPlane, uPlane, vPlane, getWH);
			}
			if (ret > 0) {
				setCurTime(ret);
				// Runs once: sets the pacing target from m_fps if it was set, then blocks the
				// render thread for 200 ms; a later setFPS has no effect on pacing.
				if (!first_frame_got) {
					first_frame_got = true;
					if ( m_fps > 0 ) {
						sleep_time_by_fps = 1000 / m_fps - 2;
					}
					Log.i( "jl", "################# got first frame, sleep_time_by_fps = "+sleep_time_by_fps+" && let's sleep 200 ms ..." );
					try { Thread.sleep(200); } catch (InterruptedException e) { e.printStackTrace(); }
				}
			}

			if (getWH[0] > 0) {

				// Adopts the size the callback reported for the first frame, recomputes the layout
				// for it, and sends code 8001; nothing is drawn until this has happened.
				if (isFirst) {
					yuv_w = getWH[0];
					yuv_h = getWH[1];
					onSurfaceChanged(arg0, gl_w, gl_h);
					isFirst = false;
					handler.sendEmptyMessage(8001);
				}
			}

			if (!isFirst) {

				try {
					yBuffer = ByteBuffer.wrap(yPlane);
					uBuffer = ByteBuffer.wrap(uPlane);
					vBuffer = ByteBuffer.wrap(vPlane);

					if (isRateChangeFlag) {

						// A zoom is applied relative to the committed base size, never shrinks
						// below the fitted size and is skipped once the result would reach 7.5
						// times the fitted width. Example: base and fitted width 1080, rate 2
						// gives 2160 wide at x = (1080 - 2160) / 2 = -540, keeping the picture
						// centred.
						if (zoom_data != 1 && display_w_2 * zoom_data / display_w_3 < 7.5){
							display_w = display_w_2 * zoom_data > display_w_3 ? (int) (display_w_2 * zoom_data)
									: display_w_3;
							display_h = display_h_2 * zoom_data > display_h_3 ? (int) (display_h_2 * zoom_data)
									: display_h_3;
							play_pos_x = (gl_w - display_w) / 2;
							play_pos_y = (gl_h - display_h) / 2;
							GLES20.glViewport(play_pos_x, play_pos_y, display_w, display_h);

						}
					}

					// A pan waits while a zoom is pending, and the pending zoom is cleared after
					// this frame, so each upDateVertices(rate) call zooms once.
					if (isOffsetChanged) {
						if (!isRateChangeFlag) {
							addOffset();
							isOffsetChanged = false;
						}
					}
					isRateChangeFlag = false;

					GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

					GLES20.glUseProgram(mProgramObject);
					// Both attributes read the same interleaved buffer with a 20-byte stride;
					// position 3 skips x, y, z so the texture pointer starts at s.
					mVertices.position(0);
					GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 20, mVertices);

					mVertices.position(3);

					GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 20, mVertices);
					GLES20.glEnableVertexAttribArray(mPositionHandle);
					GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);


					// Y goes to unit 0 at full size, U and V to units 1 and 2 at half width and
					// height; each sampler uniform is set to the matching unit number, and
					// GL_LUMINANCE puts the byte into the .r the shader reads.
					GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureNames[0]);
					GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, yuv_w, yuv_h, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
							yBuffer);
					GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
					GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

					GLES20.glUniform1i(yTexture, 0);
					GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTextureNames[0]);

					GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, yuv_w / 2, yuv_h / 2, 0, GLES20.GL_LUMINANCE,
							GLES20.GL_UNSIGNED_BYTE, uBuffer);
					GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
					GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

					GLES20.glUniform1i(uTexture, 1);
					GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTextureNames[0]);

					GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, yuv_w / 2, yuv_h / 2, 0, GLES20.GL_LUMINANCE,
							GLES20.GL_UNSIGNED_BYTE, vBuffer);
					GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
					GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

					GLES20.glUniform1i(vTexture, 2);

					GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, mIndices);

					GLES20.glUseProgram(0);
					// Called after each draw that completes without an exception; a failed frame
					// is logged and the pacing below still runs.
					glMediaView.linkSucces();
				} catch (Exception ioe) {
					Log.e(TAG, "onDrawFrame: frame not drawn", ioe);
				}


				buf_rate = getWH[2];
				
				// Adjust the per-frame delay by how full the buffer is
				if (buf_rate >= 0) {
					long time_onDrawFrame_end2 = System.currentTimeMillis();
					long sleep_time_this_time = sleep_time_by_fps - (time_onDrawFrame_end2 - time_onDrawFrame_start);
					if (buf_rate > 80) {
						sleep_time_this_time -= 25;
					} else if (buf_rate > 50) {
						sleep_time_this_time -= 20;
					} else if (buf_rate > 30) {
						sleep_time_this_time -= 15;
					} else if (buf_rate > 20) {
						sleep_time_this_time -= 10;
					} else if (buf_rate > 15) {
						sleep_time_this_time -= 8;
					} else if (buf_rate > 13) {
						sleep_time_this_time -= 5;
					} else if (buf_rate > 7) {
						// no adjustment
					} else if (buf_rate == 7){
						sleep_time_this_time += 5;
					} else if (buf_rate == 6) {
						sleep_time_this_time += 10;
					} else if (buf_rate == 5) {
						sleep_time_this_time += 16;
					} else if (buf_rate == 4) {
						sleep_time_this_time += 33;
					} else if (buf_rate == 3) {
						sleep_time_this_time += 60;
					} else if (buf_rate == 2) {
						sleep_time_this_time += 100;
					} else {
						sleep_time_this_time += 133;
					}

					// Only sleeps when a frame was actually obtained, so an empty callback result
					// loops back without waiting.
					if (sleep_time_this_time > 0 && ret > 0) {
						try {
							Thread.sleep(sleep_time_this_time);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					long time_onDrawFrame_end2_real = System.currentTimeMillis();
					// Logs the gap between draws only when the level is outside 6 to 15.
					if (buf_rate < 6 || buf_rate > 15) {
						Log.v( "jl", "onDrawFrame -> since last draw = " + (time_onDrawFrame_end2_real - time_onDrawFrame_end) + "   &&   buf_rate = " + buf_rate);
					}
					time_onDrawFrame_end = time_onDrawFrame_end2_real;
				}
			}
		}
	}

	/**
	 * Returns the resource text with a newline after each line, or null if reading fails part way.
	 */
	private static String readTextFileFromRawResource(final Context context, final int resourceId) {
		final InputStream inputStream = context.getResources().openRawResource(resourceId);
		final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		String nextLine;
		final StringBuilder body = new StringBuilder();

		try {
			while ((nextLine = bufferedReader.readLine()) != null) {
				body.append(nextLine);
				body.append('\n');
			}
		} catch (IOException e) {
			return null;
		}

		return body.toString();
	}

	/**
	 * Returns the shader handle, or 0 when creation or compilation fails; a failed shader is
	 * deleted before returning.
	 */
	public static int loadShader(int type, String shaderCode) {
		int shader = GLES20.glCreateShader(type);
		int[] compiled = new int[1];
		if (shader == 0) {
			return 0;
		}
		GLES20.glShaderSource(shader, shaderCode);
		GLES20.glCompileShader(shader);
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		if (compiled[0] == 0) {
			GLES20.glDeleteShader(shader);
			shader = 0;
		}
		return shader;

	}

	/**
	 * Returns 0 on any failure, deleting the shaders made so far; after a successful link the
	 * shaders are deleted, and GL keeps them alive while the program holds them.
	 */
	public static int loadProgram(String vertexShader, String fragmentShader) {
		int[] linked = new int[1];

		int vertexShaderHandle = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
		if (vertexShaderHandle == 0) {
			return 0;
		}
		int fragmentShaderHandle = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
		if (fragmentShaderHandle == 0) {
			GLES20.glDeleteShader(vertexShaderHandle);
			return 0;
		}

		int program = GLES20.glCreateProgram();
		if (program == 0) {
			return 0;
		}

		GLES20.glAttachShader(program, vertexShaderHandle);
		GLES20.glAttachShader(program, fragmentShaderHandle);


		GLES20.glLinkProgram(program);
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
		if (linked[0] == 0) {
			GLES20.glDeleteProgram(program);
			return 0;
		}

		GLES20.glDeleteShader(vertexShaderHandle);
		GLES20.glDeleteShader(fragmentShaderHandle);

		return program;
	}

	/**
	 * Repacks the I420 planes into NV21 (Y, then V and U interleaved) and writes the frame to the
	 * stream as a quality-100 JPEG. Example: a 4 x 2 frame gives 8 Y bytes followed by V0 U0 V1
	 * U1.
	 */
	public void rawByteArray2RGBABitmap2(FileOutputStream jpg_fos) {
		
		int frameSize = yuv_w * yuv_h;

		byte[] temp = new byte[frameSize * 3 / 2];
		System.arraycopy(yPlane, 0, temp, 0, frameSize);

		// Interleave V and U after the Y plane to build an NV21 frame
		int p = 0;
		int offset = this.yuv_w * this.yuv_h;
		for (int i = 0; i < this.yuv_h / 2; i++) {
			for (int j = 0; j < this.yuv_w / 2; j++) {
				temp[offset++] = vPlane[p];
				temp[offset++] = uPlane[p];
				p++;
			}
		}

		if (yuv_w > 0 && yuv_h > 0) {
			YuvImage image = new YuvImage(temp, ImageFormat.NV21, yuv_w, yuv_h, null);
			Rect r = new Rect(0, 0, yuv_w, yuv_h);
			image.compressToJpeg(r, 100, jpg_fos);
		}
	}

	/**
	 * Drops the renderer's references to its plane arrays and buffers and requests a garbage
	 * collection.
	 */
	public void clear() {
		mIndicesData = null;
		frameBuffer = null;

		renderBuffer = null;
		parameterBufferWidth = null;
		parameterBufferHeigth = null;
		yBuffer = null;
		uBuffer = null;
		vBuffer = null;
		yPlane = null;
		uPlane = null;
		vPlane = null;
		System.gc();

	}


	/**
	 * Stores the visible surface size that addOffset uses as the pan limit.
	 */
	public void setGLHeight(int width, int height) {
		this.mGLWidth = width;
		this.mGLHeight = height;
	}

	/**
	 * Offsets are truncated to whole pixels and applied on the next drawn frame, measured from the
	 * committed base position rather than added to each other.
	 */
	public void moveVertices(float leftoffset, float topoffset) {
		mleftOffset = (int) leftoffset;
		mtopOffset = (int) topoffset;
		isOffsetChanged = true;
	}

	public void upDateVertices(float rate) {
		this.zoom_data = rate;
		isRateChangeFlag = true;

	}

	/**
	 * Commits the current size and position as the base for the next zoom or pan and drops any
	 * pending change.
	 */
	public void upDateVertices() {
		display_w_2 = display_w;
		display_h_2 = display_h;
		play_pos_x_2 = play_pos_x;
		play_pos_y_2 = play_pos_y;
		isRateChangeFlag = false;
		isOffsetChanged = false;
	}


	/**
	 * A positive left offset moves right only while the left edge stays below 0, and a negative
	 * one only while the overhang stays under display_w - mGLWidth. Example: base -540, width
	 * 2160, surface 1080: +100 gives -440; +600 gives 60 and -600 gives -1140, both refused.
	 */
	private void addOffset() {
		if (mleftOffset > 0) {
			if ((play_pos_x_2 + mleftOffset) < 0) {
				play_pos_x = play_pos_x_2 + mleftOffset;
			}
		} else {
			if ((display_w - mGLWidth) > Math.abs((play_pos_x_2 + mleftOffset))) {
				play_pos_x = play_pos_x_2 + mleftOffset;
			}
		}

		// The top offset is subtracted, so a positive value lowers the viewport origin, which in
		// GL's bottom-left viewport coordinates moves the picture down.
		if (mtopOffset < 0) {
			if ((play_pos_y_2 - mtopOffset) < 0) {
				play_pos_y = play_pos_y_2 - mtopOffset;
			}
		} else {
			if ((display_h - mGLHeight) > Math.abs((play_pos_y_2 - mtopOffset))) {
				play_pos_y = play_pos_y_2 - mtopOffset;
			}
		}
		GLES20.glViewport(play_pos_x, play_pos_y, display_w, display_h);

	}

	public void setRenderDraw(boolean isRender) {
		this.isRender = isRender;
	}

	/**
	 * Read only when the first frame arrives; 0 or less keeps the 63 ms default.
	 */
	public void setFPS(int _fps) {
		m_fps = _fps;
	}
}
