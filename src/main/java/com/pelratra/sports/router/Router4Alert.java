/*
 * Declares a route that shows an alert using a FragmentManager and Bundle arguments.
 */
package com.pelratra.sports.router;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

public interface Router4Alert {
    void newAlert(FragmentManager manager,Bundle bundle);
}
