package mcpe.evgeniy.newschoolandneighborhood2018cityadventuremcpe;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Hosts one fragment container; button taps swap fragments in it after a press animation, and a
 * tap on the install button unpacks a bundled zip into Downloads behind a timed progress screen.
 */
public class MainActivity extends AppCompatActivity {

    // Для рекламы
    String publisherId;                             // Id издателя
    String developerName;                           // Название разработчика
    String interstitialAdUnitId;                    // Межстраничное объявление
    AdRequest adRequest;                            // Запрос объявления
    InterstitialAd interstitialAd;                  // Для межстраничного объявления
    AdView bannerAd;                                // Для рекламного баннера
    ConsentInformation consentInformation;          // Информация о согласии

    // Для фрагментов
    Fragment pendingFragment = null;
    /**
     * Static, so it holds the last inflated splash layout across activity instances.
     */
    static View splashView;

    /**
     * Order matters: the layout must be set before the banner view is looked up, and the splash
     * fragment is committed before any ad work so the screen is not blank while ads load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Получение названия разработчика
        developerName = getResources().getString(R.string.fezaccise);

        // Запрос на разрешение по работе с памятью
        requestStoragePermission();

        // Старт фрагмента старта; on recreation the restored fragment stays on screen
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fezaccicf, new fr_splash()).commit();
        }

        // Для рекламных баннеров
        bannerAd = findViewById(R.id.fezacciav);
        // One request object is built for the banner; the interstitial builds its own fresh
        // request each time it loads.
        adRequest = new AdRequest.Builder().build(); // Строим рекламный запрос
        bannerAd.loadAd(adRequest);

        // Создание межстраничной рекламы
        interstitialAdUnitId = getResources().getString(R.string.fezacciint); // Получаем ID из ресурсов
        interstitialAd = new InterstitialAd(this); // Инициализируем
        interstitialAd.setAdUnitId(interstitialAdUnitId); // Устанавливаем
        //Запрос на объявление
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Слушатель состояния рекламы
        interstitialAd.setAdListener(new AdListener() {
            // Each interstitial can be shown only once, so a new one is loaded as soon as it
            // closes, so the next fragment switch has one ready.
            public void onAdClosed() {
                // Вновь загрузить рекламу
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
            // Reloading on failure retries at once with no limit or delay, so a device without
            // network keeps requesting.
            public void onAdFailedToLoad(int errorCode) {
                // Вновь загрузить рекламу
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
            public void onAdLeftApplication() {}
            public void onAdLoaded() {}
            public void onAdOpened() {}
        });


        //For getting consent from device

        publisherId = getResources().getString(R.string.fezaccipid);

        // The consent lookup needs a list of publisher ids; here it holds just the one from
        // resources.
        consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {publisherId};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                // The "npa"="1" extra asks for non-personalized ads, whatever consent status is
                // reported.
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                // The built request is not kept or passed to any ad view, so the banner and
                // interstitial still use their own requests.
                new PublisherAdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();


            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {

            }
        });
    }

    /**
     * Write access is needed before extractAsset copies into shared Downloads; the result of the
     * prompt is not waited for here.
     */
    public void requestStoragePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Both branches make the same call, so the rationale check does not change what happens.
     */
    private void requestPermission(int requestCode, String permission) {

        // Если пользователь запретил предоставление разрешения
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
        {
            // Делаем запрос на разрешение
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
        else
        {
            // Запрашиваем разрешение
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Click handler for the menu buttons; the chosen fragment is stored now but the switch happens
     * only when the press animation ends.
     */
    public void fezaccioc(final View view) {

        // анимация кнопок при нажатии
        final Animation animAlpha = AnimationUtils.loadAnimation(this, R.anim.fezacci);
        view.startAnimation(animAlpha);

        // В зависимости от нажатой кнопки ...
        switch (view.getId()) {
            // Only these three ids set pendingFragment; other ids that reach the default branch
            // reuse whatever fragment was chosen last, or null if none was.
            case R.id.fezaccibgh:

                pendingFragment = new Content.fr_home();

                break;

            case R.id.fezaccibgi:

                pendingFragment = new Content.fr_install();

                break;

            case R.id.fezaccihti:

                pendingFragment = new Content.fr_howto();

                break;

        }


        // Производим разные действия после проигрывания анимации
        animAlpha.setAnimationListener(new Animation.AnimationListener() {
            // The listener is attached after startAnimation; it still fires because the animation
            // runs on later frames.
            @Override
            public void onAnimationEnd(Animation animation) {

                // В зависимости от нажатой кнопки ...
                switch (view.getId()) {

                    // Market first, web page second: the market: scheme fails with
                    // ActivityNotFoundException when no store app is installed.
                    case R.id.fezaccima:

                        // Попытка открыть страницу разработчика в Маркете...
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://search?q=pub:" + developerName)));
                        }
                        // В случае неудачи открываем страницу разработчика в браузере
                        catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/developer?id=" + developerName)));
                        }

                        break;

                    // The count of 100 at 150 ms per step keeps the progress screen up for about
                    // 15 seconds.
                    case R.id.fezacciri:

                        // Without write access nothing can be unpacked: ask again and start nothing
                        if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestStoragePermission();
                            break;
                        }

                        // Запускаем асинхронную задачу!
                        // Передаем в задачу число, до которого нужно считать
                        new async_progressbar().execute(100);

                        break;

                    case R.id.fezacciru:

                        // Попытка открыть приложение в Маркете...
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                        }
                        // В случае неудачи открываем приложение в браузере
                        catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                        }

                        break;

                    // The ad is shown only if one is already loaded, so a switch never waits for
                    // ad loading.
                    default:

                        if (interstitialAd.isLoaded()) {

                            interstitialAd.show();

                        }

                        // Committing a null pendingFragment would fail, which can happen if no
                        // setter id was pressed first.
                        getSupportFragmentManager().beginTransaction().replace(R.id.fezaccicf, pendingFragment).commit();

                        break;
                }


            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    // Метод - извлечение ассета
    public void extractAsset() {


        // Получаем название приложения
        String appName = this.getResources().getString(R.string.app_name);
        // Получение название папки
        String folderName = this.getResources().getString(R.string.fezaccipf);
        // Получаем имя zip файла
        String zipName = this.getResources().getString(R.string.fezaccizn);
        // Получение пути к Downloads
        String downloads = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS;

        // Путь к папке с zip файлом
        File folder = new File(downloads + "/" + folderName);
        // Путь к папке с распакованными файлами
        File unpackFolder = new File(folder + "/" + appName);
        // Путь к zip файлу во временной папке
        File zipFile = new File(folder + "/" +  zipName);

        // Если папки с распакованными файлами не существует, создаем ее
        if (!unpackFolder.exists()) {
            // mkdirs also creates the parent folder, which the zip copy below needs to exist.
            unpackFolder.mkdirs();
        }

        // Получаем фай менеджер
        AssetManager assetManager = getApplicationContext().getAssets();

        // Получаем файл из Assaets
        InputStream stream = null;
        // If the asset cannot be opened, stream stays null and the copy below returns null without
        // writing a file.
        try {
            stream = assetManager.open(zipName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Копируем полученный файл во временную папку
        Content.copyToFile(stream, zipFile.toString());

        // Распаковываем zip файл
        Content.unzip(zipFile.toString(), unpackFolder.toString());

        // Удаляем zip файл
        zipFile.delete();
    }

    // Класс асинхронной задачи
    class async_progressbar extends AsyncTask<Integer, Integer, String> {


        // счетчик и его старт
        Integer progress = 1;

        // Получаем активный фрагмент
        Fragment fr = getSupportFragmentManager().findFragmentById(R.id.fezaccicf);

        // Получение элементов по id
        ProgressBar progressBar = findViewById(R.id.fezaccipb);
        /**
         * These views are looked up from the activity when the task is created, so they are null
         * unless the current fragment holds them.
         */
        TextView progressText = findViewById(R.id.fezaccipt);
        LinearLayout container = findViewById(R.id.fezacciod);

        // Основная работа
        @Override
        protected String doInBackground(Integer... x) {

            // Распаковываем
            extractAsset();
            // Для обновления ProgressBar и остальных элементов
            while (progress <= x[0]) {
                try {

                    // Делаем паузу
                    Thread.sleep(150);
                    // Обновляем данные на экране
                    publishProgress(progress);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // progress is incremented even after an interruption, so the loop always ends
                // after x[0] steps.
                progress++;
            }

            return null;
        }

        // Начало выполнения потока
        @Override
        protected void onPreExecute() {
            // Если активный фрагмент - fr_install
            if (fr.toString().contains("fr_install")) {

                // Shows the counter and bar and hides the text block while unpacking is reported.
                progressText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                container.setVisibility(View.GONE);

            }

        }

        // Завершение выполнения потока
        @Override
        protected void onPostExecute(String type) {

            // Runs on the main thread once the count finishes, swapping to the completion
            // fragment; allowed after the app was left, so the completion shows on return.
            getSupportFragmentManager().beginTransaction().replace(R.id.fezaccicf, new Content.fr_complete()).commitAllowingStateLoss();

        }

        // Обновление данных на экране во время выполнения потока
        @Override
        protected void onProgressUpdate(Integer... prog) {

            // Если активный фрагмент - fr_install, обновляем на нем надпись и ProgressBar
            if (fr.toString().contains("fr_install")) {



                // Example: with prog[0] = 42 the label reads the resource text followed by " 42".
                progressText.setText(getResources().getString(R.string.fezacciir) + " " + prog[0]);

                progressBar.setProgress(prog[0]);

            }


        }
    }

    /*
    * Фрагмент заставки
    * */
    public static class fr_splash extends Fragment {
        /**
         * The splash shows for 3000 ms, then the home fragment replaces it.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Получаем макет, привязываем к нему View
            splashView = inflater.inflate(R.layout.ffezaccis, container, false);

            // Появление первого фрагмента по таймеру
            int timer = 3000;

            // A splash detached before the delay ends (rotated or closed) has no activity and
            // switches nothing; after the app was left, the switch is allowed and shows on return.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fezaccicf, new Content.fr_home()).commitAllowingStateLoss();
                    }
                }

            }, timer);

            return splashView;
        }
    }

}
