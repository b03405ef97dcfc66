/*
 * Screen that shows the layout_fish layout; other code opens it through the static start helper
 * rather than building its own intent.
 */
package com.pelratra.sports.fish.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelratra.sports.fish.R;

public class ActivityFish extends AppCompatActivity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.layout_fish);
   }


   public static void start(Context context) {
      // Explicit intent naming this class with no extras, so the screen needs no input.
      Intent intent = new Intent(context, ActivityFish.class);
      context.startActivity(intent);
   }
}
