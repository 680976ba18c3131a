/*
 * Contract for an animated number roller, set with an int or float target, a duration and an end
 * listener.
 */
package com.jalbetro.tools;

import com.jalbetro.view.RollingView;

public interface RollNumber {
    void start();
    void setOnEndListener(RollingView.EndListener endlistener);
    void withNumber(int number);
    void withNumber(float number);
    void setDuration(long duration);
}
