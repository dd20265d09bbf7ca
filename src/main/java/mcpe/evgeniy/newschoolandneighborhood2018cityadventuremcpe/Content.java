package mcpe.evgeniy.newschoolandneighborhood2018cityadventuremcpe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Holds the content fragments plus the zip-copy and unzip helpers used by MainActivity.
 */
public class Content {
    /*
    * Фрагменты
     */
    public static class fr_home extends Fragment {

        /**
         * These fields are static, so each new instance overwrites the views of the previous one.
         */
        static ImageView imageView;
        static LinearLayout container;
        static TextView textView;
        static String[] items;
        static StringBuilder builder;
        static View view;

        /**
         * The container parameter hides the static field of the same name, so the field is always
         * written as fr_home.container; a bare container here is the parent passed in by the
         * fragment manager.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Получаем макет фрагмента
            view = inflater.inflate(R.layout.fezacci, container, false);

            // Получаем контейнер
            fr_home.container = view.findViewById(R.id.alfezacci);

            //Создаем ImageView, вставляем в него картинку, вставляем в контейнер
            imageView = new ImageView(getContext());

            // Full width with height by content; FIT_XY then stretches the image to those bounds.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            imageView.setImageResource(R.drawable.fezaccih);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            fr_home.container.addView(imageView);

            //Создаем TextView, получаем массив строк, вставляем в контейнер
            textView = new TextView(getContext());

            // The order of the string array is the order of the paragraphs on screen.
            items = getResources().getStringArray(R.array.fezacciad);

            builder = new StringBuilder();

            // Each item is followed by a blank line; trim removes the trailing pair after the last
            // one.
            for (String item : items) {
                builder.append(item).append("\n\n");
            }

            // Example: items {"A", "B"} give "A\n\nB\n\n", which trims to "A\n\nB". trim also
            // strips spaces at the start of the first item and the end of the last.
            textView.setText(builder.toString().trim());

            textView.setBackgroundColor(getResources().getColor(R.color.fezaccimb));

            // setPadding takes raw pixels, so the 10 shrinks on denser screens.
            textView.setPadding(10, 10, 10, 10);

            fr_home.container.addView(textView);

            // Возвращаем макет фрагмента для показа пользователю
            return view;
        }
    }

    /**
     * MainActivity checks for this class's name, so the progress views (in its layout) are shown
     * only while this fragment is.
     */
    public static class fr_install extends Fragment {

        static TextView textView;
        static LinearLayout container;
        static String[] items;
        static StringBuilder builder;
        static View view;

        /**
         * Shows the same fezacciad strings as fr_home but without the picture. The container
         * parameter hides the static field here too.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Получение макета
            view = inflater.inflate(R.layout.ffezaccii, container, false);
            // Получение контейнера
            fr_install.container = view.findViewById(R.id.fezacciod);

            //Создаем TextView, получаем массив строк, вставляем в контейнер
            textView = new TextView(getContext());
            items = getResources().getStringArray(R.array.fezacciad);

            builder = new StringBuilder();

            for (String item : items) {
                builder.append(item).append("\n\n");
            }

            textView.setText(builder.toString().trim());
            textView.setBackgroundColor(getResources().getColor(R.color.fezaccimb));
            textView.setPadding(10,10,10,10);
            fr_install.container.addView(textView);

            // Возвращаем макет фрагмента для показа пользователю
            return view;
        }
    }

    /**
     * Holds no state; the whole screen comes from the ffezacciic layout.
     */
    public static class fr_complete extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Получаем макет фрагмента
            return inflater.inflate(R.layout.ffezacciic, container, false);
        }
    }

    public static class fr_howto extends Fragment {

        static ListView listView;
        static String[] items;
        static View view;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Получаем макет фрагмента
            view = inflater.inflate(R.layout.ffezacciht, container, false);

            //Находим ListView, создаем адаптер, передаем адаптер в ListView
            listView = view.findViewById(R.id.fezaccimlv);
            // Rows appear in the order of the fezaccihti array, one row per string.
            items = getResources().getStringArray(R.array.fezaccihti);
            // Each row inflates ifezaccit and puts the string into its fezacciin text view.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.ifezaccit, R.id.fezacciin, items);
            listView.setAdapter(adapter);

            // Возвращаем макет фрагмента для показа пользователю
            return view;
        }
    }

    // Метод - разархивирование файлов
    public static Boolean unzip(String zipFile, String location)
    {
        // Пытаемся открыть zip файл
        ZipInputStream is = null;
        // The FileNotFoundException thrown below for a folder that cannot be made is an
        // IOException, so it also ends in false. FileOutputStream truncates a file that already
        // has the same name.
        try
        {
            is = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            ZipEntry ze;
            int count;
            // Read buffer size; any value works, it only sets how much each read copies.
            byte[] buffer = new byte[8196];
            while ((ze = is.getNextEntry()) != null)
            {
                // Получаем путь к файлу из записи в zip-объекте
                String filename = ze.getName();
                // Strips the first path segment. Example: "top/a/b.png" becomes "a/b.png"; a name
                // with no slash is kept whole since indexOf gives -1.
                filename = filename.substring(filename.indexOf("/") + 1);

                // Получаем путь к текущему файлу
                File target = new File(location, filename);
                File folder;

                // Если это папка
                if (ze.isDirectory()) {

                    folder = target;

                } else {

                    // For a file entry the parent folder is created, since zips may list files
                    // before or without their folder entries.
                    folder = target.getParentFile();
                }

                // Если папки нет и ее не удалось создать
                if (!folder.isDirectory() && !folder.mkdirs()) {

                    // Выкидываем исключение
                    throw new FileNotFoundException("Invalid path: " + folder.getAbsolutePath());
                }

                // Если файл является папкой, продолжить работу
                if (ze.isDirectory())
                {
                    // Переходим к следующей записи
                    continue;
                }

                // Получаем поток вывода для файла
                FileOutputStream fout = new FileOutputStream(target);

                // Читаем
                try
                {
                    // read on a ZipInputStream returns -1 at the end of the current entry, not the
                    // whole archive.
                    while ((count = is.read(buffer)) != -1)
                    {
                        fout.write(buffer, 0, count);
                    }
                }
                finally
                {
                    fout.close();
                }
            }
        }
        catch(IOException ioe)
        {
            // Any read or write error stops at that entry; files already written stay in place.
            return false;
        }
        finally
        {
            // Closing here also runs on the early return, so the zip file handle is released in
            // both cases.
            if (is != null) {
                // Закрываем ZIP файл
                try {
                    is.close();
                } catch (IOException ioe) {
                }
            }
        }

        // Reached only when every entry was read and written. An archive with no entries also
        // gives true.
        return true;
    }

    // Метод - копирование потока в файл и возврат файла в виде объекта
    public static File copyToFile(InputStream iStream, String outputPath)
    {
        // Returns null on any I/O error; both streams are closed in either case.
        OutputStream output = null;
        // The parent folder of outputPath is never created, so a missing folder fails at open and
        // gives null.
        try
        {
            // Преобразуем путь в объект
            File outputFile = new File(outputPath);

            // Открываем поток вывода для этого файла
            output = new FileOutputStream(outputFile);

            // Создаем буфер для чтения потока ввода
            byte[] buffer = new byte[1024];
            // A read of 0 also ends the loop, as does -1 at end of stream.
            int read;

            // Читаем данные
            while (0 < (read = iStream.read(buffer)))
            {
                // Пишем в поток вывода
                output.write(buffer, 0, read);
            }

            // Закрываем потоки
            output.close();
            iStream.close();

            // Возвращаем файл
            return outputFile;

        } catch (IOException e)
        {
            // A partly written file stays on disk; only the null tells the caller the copy failed.
            return null;
        }
        finally
        {
            try {
                if (output != null) {
                    output.close();
                }
                iStream.close();
            } catch (IOException ioe) {
            }
        }
    }
}
