/*
 * Animates a range of characters in a TextView by giving each one its own span and an endlessly
 * repeating animator that shifts its baseline. The Builder collects the range, wave mode and loop
 * time. build() then installs the spans, replaces the text and starts the animators. The returned
 * object keeps those animators so stopJumping can cancel them and strip the spans.
 */
package com.garreria.app.tools;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 让TextView中的一段文字（如末尾的“...”）循环跳动
 * 用法：JumpingBeans.with(textView).makeTextJump(start, end).setIsWave(true).setLoopDuration(1000).build()
 */
public class JumpingBeans {
    private final TextView textView;
    private final List<ValueAnimator> animators;

    private JumpingBeans(TextView textView, List<ValueAnimator> animators) {
        this.textView = textView;
        this.animators = animators;
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    /**
     * 停止跳动，文字回到原位
     */
    public void stopJumping() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
        CharSequence text = textView.getText();
        // Text that is not Spanned carries no spans to strip, so only the animators are cancelled.
        if (text instanceof Spanned) {
            // A copy is edited and set back, and only JumpingSpan instances are removed, so any
            // other spans survive.
            SpannableStringBuilder plain = new SpannableStringBuilder(text);
            for (JumpingSpan span : plain.getSpans(0, plain.length(), JumpingSpan.class)) {
                plain.removeSpan(span);
            }
            textView.setText(plain);
        }
    }

    public static class Builder {
        private final TextView textView;
        private int start, end;
        private boolean isWave;
        private int loopDuration = 1000;

        Builder(TextView textView) {
            this.textView = textView;
            // By default the whole current text jumps, from 0 up to its length.
            end = textView.getText().length();
        }

        /**
         * 跳动的字符范围 [start, end)
         */
        public Builder makeTextJump(int start, int end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /**
         * true：逐个字符依次跳动（波浪）；false：一起跳动
         */
        public Builder setIsWave(boolean isWave) {
            this.isWave = isWave;
            return this;
        }

        /**
         * 一轮跳动的时长（毫秒）
         */
        public Builder setLoopDuration(int loopDuration) {
            this.loopDuration = loopDuration;
            return this;
        }

        public JumpingBeans build() {
            SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
            // The jump height is a quarter of the text size in pixels; for example, 48 px text
            // rises at most 12 px.
            final int height = (int) (textView.getTextSize() / 4);
            // count is used only for the wave delay, and the loop body never runs when start
            // equals end, so a zero count never reaches the division.
            int count = end - start;
            List<ValueAnimator> animators = new ArrayList<>();
            for (int i = start; i < end; i++) {
                final JumpingSpan span = new JumpingSpan();
                text.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(loopDuration);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                // Wave delays spread the characters across less than half a loop: with 1000 ms and
                // three characters, integer division gives 0, 166 and 333 ms. The start delay
                // applies only before the first run, so the offset carries through every repeat.
                if (isWave) {
                    // Each character starts a little later than the one before it.
                    animator.setStartDelay((long) loopDuration * (i - start) / (2 * count));
                }
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // At fraction 0.25 the sine is 1, so the shift equals minus the full
                        // height and the character sits highest; the shift is negative because y
                        // grows downward on the canvas.
                        float fraction = (float) animation.getAnimatedValue();
                        // Up and down in the first half of the loop, at rest in the second.
                        span.shift = fraction < 0.5f ? -(int) (height * Math.sin(fraction * 2 * Math.PI)) : 0;
                        // The span's shift is read only when the view draws, so the view must be
                        // invalidated for the new value to appear.
                        textView.invalidate();
                    }
                });
                animators.add(animator);
            }
            textView.setText(text);
            for (ValueAnimator animator : animators) {
                animator.start();
            }
            return new JumpingBeans(textView, animators);
        }
    }

    private static class JumpingSpan extends MetricAffectingSpan {
        int shift;

        @Override
        public void updateMeasureState(TextPaint tp) {
            // Both the measure path and the draw path add shift, so the measured text matches what
            // is drawn.
            tp.baselineShift += shift;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift += shift;
        }
    }
}
