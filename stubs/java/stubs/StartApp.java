/*
 * The host's part of the README's start command: Robolectric stands in for the Android device. It
 * starts the festival stand-in, launches the launcher Aprisentacao, idles until the server's answer
 * has arrived (CONTINUE shows) and saves what the screen shows as target/aprisentacao.png.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cytetec.AMECV.Aprisentacao;
import com.cytetec.AMECV.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        FestivalServer.start();
        try (ActivityController<Aprisentacao> app = Robolectric.buildActivity(Aprisentacao.class).setup()) {
            View next = app.get().findViewById(R.id.next);
            for (int i = 0; i < 200 && next.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View screen = app.get().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File file = new File("target/aprisentacao.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("The intro screen is saved in " + file.getAbsolutePath());
        }
    }
}
