/*
 * Connects a GLSurfaceView to the native calls on XLaunch. The renderer runs on the GL thread: on
 * surface creation it reads the GPU name, hands over CPU and GPU info, then initializes; on a size
 * change it stores and passes the size; each frame it renders. Touches are forwarded from the UI
 * thread.
 */
package com.app.xjiajia;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// XLaunch's GL view: the renderer drives the engine, touches go to it
public class DemoGLSurfaceView extends GLSurfaceView
{
    private XLaunch      mActivity;
    final DemoRenderer   mRenderer;
    
    public DemoGLSurfaceView(XLaunch activity)
    {
        super(activity);
        mActivity = activity;
        mRenderer = new DemoRenderer(activity);
        // setRenderer starts the GL thread and may be called only once per view, so it comes after
        // the renderer is built.
        setRenderer(mRenderer);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        mActivity.nativeTouchEvent(event.getAction(), event.getX(), event.getY());
        // Consuming every event keeps the move and up events of a gesture coming to this view.
        return true;
    }
    
    static class DemoRenderer implements GLSurfaceView.Renderer
    {
        private XLaunch mActivity;
        
        DemoRenderer(XLaunch activity)
        {
            mActivity = activity;
        }
        
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            // GL strings can only be read with a current context, which is why the GPU name is
            // fetched here and passed before nativeInit.
            mActivity.mGPUInfo = gl.glGetString(GL10.GL_RENDERER);
            mActivity.nativeSetCPUandGPUInfo(mActivity.mCPUInfo, mActivity.mGPUInfo);
            mActivity.nativeInit();
        }
        
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            // Stored in statics for other code; nativeResize gets origin 0,0 first, e.g. 0 0 1280
            // 720.
            XLaunch.IWidth = width;
            XLaunch.IHeight = height;
            mActivity.nativeResize(0, 0, width, height);
        }
        
        public void onDrawFrame(GL10 gl)
        {
            mActivity.nativeRender();
        }
    }
}
