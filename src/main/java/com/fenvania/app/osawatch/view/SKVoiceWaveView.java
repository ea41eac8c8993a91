/*
 * Draws a recorded-audio waveform over a grid, with a tick ruler along the bottom. setSoundData
 * reduces raw 16-bit PCM bytes to one peak per chunk, with the chunk count taken from the current
 * view width and the peaks scaled to half the view height, and stores them in filteredSamples.
 * onDraw draws the grid first, then one vertical bar per stored peak, centred on the middle. The
 * reduction uses the view's size at call time, so it needs to run after layout.
 */
package com.fenvania.app.osawatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenvania.app.osawatch.R;
import com.fenvania.app.osawatch.util.DeviceConstant;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 클래스 설명 : 소리 sound wave 뷰</br>
 */
public class SKVoiceWaveView extends View {
    Paint myPaint = new Paint();
    private Paint mTextPaint = new Paint();
    Paint myPaintCircle = new Paint();
    Path path = new Path();
    Context context;

    /**
     * Starts empty, so onDraw shows only the grid until data arrives.
     */
    short[] filteredSamples = new short[0];
    float ratio = (float) DeviceConstant.screenDPI / 160.0f;

    public SKVoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Splits the samples into chunks of bufferLength / chunkSize samples and keeps the largest
     * absolute value of each; for example, 4000 bytes give 2000 samples, and chunkSize 60 gives 33
     * samples per chunk and 61 peaks, the last covering 20 samples.
     */
    public short[] filteredSamplesForSize(byte[] buffer, float chunkSize, float height) {
        // Sample every chunk, find max
        List<Short> filtered = new ArrayList<Short>();
        // Convert the buffer to short so we can work with it. Two bytes per element.
        int bufferLength = buffer.length / 2; // 2 bytes in 1 short
        int samplesPerChunk = bufferLength / (int) chunkSize;

        short[] samples = new short[bufferLength];

        // Reads the bytes as little-endian signed 16-bit samples, as recorded; an odd trailing
        // byte is ignored.
        ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);

        short maxValue = 0;
        for (int i = 0; i < bufferLength; i += samplesPerChunk) {
            short maxInChunk = 0;

            // Find the maximum of this chunk
            short[] sampleChunk = new short[samplesPerChunk];
            for (int j = 0; j < samplesPerChunk; j++) {
                if (i + j >= bufferLength) {
                    break;
                }
                sampleChunk[j] = samples[i + j];
            }
            maxInChunk = maxValueInArray(sampleChunk, samplesPerChunk);
            filtered.add(maxInChunk);

            if (maxInChunk > maxValue) {
                maxValue = maxInChunk;
            }
        }

        // Scales full-scale 32767 to half the height, so a 200 px view maps the loudest possible
        // peak to a 100 px half-bar; the cast truncates.
        float multiplier = (height / 2) / Short.MAX_VALUE;
        short[] finalFiltered = new short[filtered.size()];
        for (int i = 0; i < filtered.size(); i++) {
            short finalValue = (short) (filtered.get(i) * multiplier);
            finalFiltered[i] = finalValue;
        }
        return finalFiltered;
    }

    /**
     * Compares absolute values, so negative swings count as loud as positive ones.
     */
    public short maxValueInArray(short[] array, int size) {
        short max = 0;
        for (int i = 0; i < size; i++) {
            if (Math.abs(array[i]) > max) {
                max = (short) Math.abs(array[i]);
            }
        }
        return max;
    }

    public void setSoundData(byte[] data) {
        if(data != null && data.length > 0) {
            // Chunk count is width/5 in integer pixels, giving about one bar per five pixels.
            filteredSamples = filteredSamplesForSize(data, getWidth() / 5, getHeight());
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {

        drawBackGroundLine(canvas);

        if(filteredSamples != null && filteredSamples.length > 0) {
            float height = getHeight();
            myPaint.setColor(ContextCompat.getColor(context, R.color.sound_wave));
            myPaint.setStyle(Paint.Style.STROKE);
            myPaint.setStrokeWidth(1 * ratio);
            // Bars are spaced evenly across the full width, whatever their count.
            float widthSpacing = (float) getWidth() / filteredSamples.length;
            for (int i = 0; i < filteredSamples.length; i++) {
                float sampleHeight = (int) filteredSamples[i];
                // A minimum half-length of 1 keeps silent chunks visible as a 2 px tick.
                if (sampleHeight < 1) {
                    sampleHeight = 1;
                }
                canvas.drawLine(i * widthSpacing, height / 2 - sampleHeight, i * widthSpacing, height / 2 + sampleHeight, myPaint);
            }
        }
    }

    private void drawBackGroundLine(Canvas canvas){
        if(myPaint == null){
            myPaint = new Paint();
            myPaint.setColor(ContextCompat.getColor(context, R.color.sound_wave));
            myPaint.setAntiAlias(true);
        }
        float lineXWidth = getWidth() / (float)30;
        float lineYWidth = getHeight() / (float)8;

        myPaint.setColor(ContextCompat.getColor(context, R.color.sound_wave));
        myPaint.setStrokeWidth(1);
        // Eight evenly spaced horizontal rules from the top, skipping index 4, the vertical centre
        // around which the bars are mirrored.
        for(int i=0; i< 8; i++){
            if(i == 4) continue;

            canvas.drawLine(0, (lineYWidth * i)-1, getWidth(), (lineYWidth * i), myPaint);
        }

        myPaint.setColor(getResources().getColor(R.color.textwhite));
        canvas.drawLine(0, getHeight() - (1 * ratio), getWidth(), getHeight() - (1 * ratio), myPaint);

        // Thirty ruler ticks, with every fifth one taller; at i 29 an extra tall tick closes the
        // right edge, since index 30 is never reached.
        for(int i=0; i< 10 * 3; i++){
            float positionX = i * lineXWidth;
            if(i == 29)  canvas.drawLine(getWidth() - (1 * ratio), getHeight() - (9 * ratio), getWidth()-(1 * ratio), getHeight(), myPaint);
            if(i%5 == 0)
                canvas.drawLine(positionX, getHeight() - (9 * ratio), positionX, getHeight(), myPaint);
            else
                canvas.drawLine(positionX, getHeight() - (4 * ratio), positionX, getHeight(), myPaint);
        }
    }

}
