package com.telvobex.mobility.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telvobex.mobility.AppDriver;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import stubserver.CloudStub;

/**
 * Starts the app the way a user does, under Robolectric: the stand-in cloud server on 127.0.0.1,
 * then the manifest's launcher activity, following each screen it opens (storage permissions
 * granted as a tap on Allow would), and prints the screen it reaches and writes a screenshot.
 * Run: mvn -q test-compile exec:exec@run-app   (or mvn -q test -Dtest=LaunchApp)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        CloudStub server = CloudStub.start(Integer.getInteger("stub.port", 0), Paths.get("stubs/server/seed.json"));
        System.setProperty("telvobex.domain.lookup.url", server.baseUrl() + "domains/0/");
        System.out.println("Cloud server stand-in: " + server.baseUrl() + " (type it in the server field)");
        Activity screen = AppDriver.launch(null);
        Activity next;
        while ((next = AppDriver.next(screen, 6000)) != null) {
            screen = next;
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println(AppDriver.dump(root));
        File png = new File("target/screenshots/launch.png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }
}
