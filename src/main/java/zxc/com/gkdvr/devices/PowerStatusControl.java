/*
 * Polls the device's power-button status over HTTP and, each time it reads 1, flips the given
 * video view between pause and play. startPowerStatus sends powerSetOn and then blocks its caller
 * in the polling loop while isRun holds. The loop posts a message to handler, which runs on the
 * thread that built this object. stopPowerStatus, called from another thread, clears isRun, sends
 * powerSetOff on a fresh thread and drops handler with its queued messages.
 */
package zxc.com.gkdvr.devices;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import tv.danmaku.ijk.widget.media.IjkVideoView;
import zxc.com.gkdvr.etc.EtcConstant;

public class PowerStatusControl {

    /**
     * Written by startPowerStatus and stopPowerStatus and read by the polling loops on another
     * thread; volatile so the loop sees a stop.
     */
    private volatile boolean isRun = false;

    /**
     * The view that handler pauses or starts; the polling loops only call isPlaying on it.
     */
    public IjkVideoView ijkMediaPlayers;

    public PowerStatusControl(IjkVideoView ijkMediaPlayers) {
        this.ijkMediaPlayers = ijkMediaPlayers;
    }


    /**
     * Polls like startPowerStatus but without the powerSetOn request; both nested loops test
     * isRun, so both end together once it is cleared.
     */
    private Thread thread = new Thread(){
        @Override
        public void run() {
            while (isRun) {
                while (isRun) {
                    try {
                        int status = RecordData.xmlParse(RecordData.getInputStream(EtcConstant.powergetStatus));;
                        if (status == 1) {
                            System.out.println("isPlaying" + ijkMediaPlayers.isPlaying() );
                            if(ijkMediaPlayers.isPlaying()){
                                handler.sendEmptyMessage(0x03) ;
                            }else {
                                handler.sendEmptyMessage(0x21) ;
                            }

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            }
        }
    } ;


    /**
     * Runs the same announce-then-poll sequence as startPowerStatus, but sends to handler without
     * a null check, so it must not be running after stopPowerStatus clears handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            RecordData.setStatus(EtcConstant.powerSetOn);

            while (isRun) {

                    System.out.println("========================jason");
                try {
                    int status = RecordData.xmlParse(RecordData.getInputStream(EtcConstant.powergetStatus));;
                    if (status == 1) {
                        System.out.println("isPlaying" + ijkMediaPlayers.isPlaying() );
                       if(ijkMediaPlayers.isPlaying()){
                           handler.sendEmptyMessage(0x03) ;
                       }else {
                           handler.sendEmptyMessage(0x21) ;
                       }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    };


    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this object, and handleMessage runs there; that thread needs a Looper or
     * construction fails.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Every message toggles the controls first, whichever branch follows.
            ijkMediaPlayers.toggleMediaControlsVisiblity();

            // 0x03 is sent only when the view was playing, so a press pauses it; any other code
            // (the loops send 0x21) starts it.
            if(msg.what==0x03){


                ijkMediaPlayers.pause();


            }else{

                if(ijkMediaPlayers != null){

                    ijkMediaPlayers.start();
                }
            }


        }

    };




    /**
     * Blocks the calling thread: sends powerSetOn, then requests the power-button status back to
     * back until isRun is cleared from another thread. Each reply of 1 flips playback, e.g.
     * playing gives 0x03 and then a pause.
     */
    public void startPowerStatus() {

        isRun =true;
        RecordData.setStatus(EtcConstant.powerSetOn);

        while (isRun) {

                    System.out.println("========================jason");
                try {
                    int status = RecordData.xmlParse(RecordData.getInputStream(EtcConstant.powergetStatus));;
                    if (status == 1) {
                        System.out.println("isPlaying" + ijkMediaPlayers.isPlaying() );
                       // Local copy so the null check and the send use the same reference even if
                       // stopPowerStatus nulls the field in between; on null the loop re-tests
                       // isRun, which stop clears first.
                       Handler h = handler;
                       if(h == null){
                           continue;
                       }
                       if(ijkMediaPlayers.isPlaying()){
                           h.sendEmptyMessage(0x03) ;
                       }else {
                           h.sendEmptyMessage(0x21) ;
                       }

                    }
                } catch (IOException e) {
                    // An I/O failure is only printed; the loop goes on with the next request.
                    e.printStackTrace();
                }

            }
    }

    /**
     * Returns at once: the powerSetOff request runs on its own thread, so the caller does no
     * network work.
     */
    public void  stopPowerStatus(){

        new Thread(new Runnable() {
            @Override
            public void run() {

                RecordData.setStatus(EtcConstant.powerSetOff);
            }
        }).start();
        // Ends startPowerStatus's loop after its current request.
        isRun = false;
        if(handler !=null){
            // Drops pending pause and start messages so none fires after the stop; with handler
            // null, a later startPowerStatus on this instance polls but sends nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

}
