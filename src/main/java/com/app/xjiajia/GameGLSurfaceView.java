/*
 * Connects a GLSurfaceView to the native calls on XGame, forwarding touches with their action and
 * coordinates. Its renderer initializes on surface creation and renders every frame. On each size
 * change it also reports how many joystick devices are connected and whether XOpenJia is enabled,
 * so the engine learns about input devices only when the surface is created or resized.
 */
package com.app.xjiajia;

import android.opengl.GLSurfaceView;
import android.view.InputDevice;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// XGame's GL view: the renderer drives the engine, touches go to it
public class GameGLSurfaceView extends GLSurfaceView
{
    private XGame        mActivity;
    final GameRenderer   mRenderer;
    
    public GameGLSurfaceView(XGame activity)
    {
        super(activity);
        mActivity = activity;
        mRenderer = new GameRenderer(activity);
        setRenderer(mRenderer);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        mActivity.nativeTouchEvent(event.getAction(), event.getX(), event.getY());
        return true;
    }
    
    // number of connected joystick devices
    static int GetJoystickCount()
    {
        // Loops over every input device id; getDevice can return null for a device removed since
        // the ids were read.
        int count = 0;
        for (int id : InputDevice.getDeviceIds())
        {
            InputDevice device = InputDevice.getDevice(id);
            // Requires all SOURCE_JOYSTICK bits, so a pad reporting SOURCE_GAMEPAD|SOURCE_JOYSTICK
            // counts while a plain keyboard does not.
            if (device != null && (device.getSources() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)
            {
                count++;
            }
        }
        return count;
    }
    
    static class GameRenderer implements GLSurfaceView.Renderer
    {
        private XGame mActivity;
        
        GameRenderer(XGame activity)
        {
            mActivity = activity;
        }
        
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            // Unlike the launcher view, no GPU info is sent before init here.
            mActivity.nativeInit();
        }
        
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            // Recounted on each size change, so a pad connected later is seen only at the next
            // one; with no pads and XOpenJia off, a 1280x720 surface gives 1280 720 0 0.
            mActivity.nativeResize(width, height, GetJoystickCount(), XOpenJia.IsOpenJiaEnabled() ? 1 : 0);
        }
        
        public void onDrawFrame(GL10 gl)
        {
            mActivity.nativeRender();
        }
    }
}
