package app.util;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;
import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;

@SuppressWarnings({"Convert2MethodRef", "Java8ListReplaceAll"})
public class CollectionUtils {

    public static <T> void addToListIfNotNull(@NonNull List<T> list, T object) {
        if (object != null) {
            list.add(object);
        }
    }

    private static <E> int elementFilterCountBelowN(@NonNull Collection<E> collection, Predicate2<E> predicate) {
        int count = 0;
        for (E element : collection) {
            if (predicate.accept(element)) {
                count++;
            }
        }
        return count;
    }

    public static <E> int elementFilterCountCompat(@NonNull Collection<E> collection, Predicate2<E> predicate) {
        Objects.requireNonNull(collection);

        if (StorageHelper.isOverAndroidN()) {
            return elementFilterCountOverN(collection, predicate);
        } else {
            return elementFilterCountBelowN(collection, predicate);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private static <E> int elementFilterCountOverN(@NonNull Collection<E> collection, Predicate2<E> predicate) {
        Objects.requireNonNull(collection);
        return collection.stream().mapToInt(e -> predicate.accept(e) ? 1 : 0).sum();
    }

    private static <I> I filterOneItemBlowN(@NonNull Collection<I> collection, Predicate2<I> predicate) {
        for (I element : collection) {
            if (predicate.accept(element)) {
                return element;
            }
        }
        return null;
    }

    public static <E> E filterOneItemCompat(@NonNull Collection<E> collection, Predicate2<E> predicate) {
        Objects.requireNonNull(collection);

        if (StorageHelper.isOverAndroidN()) {
            return filterOneItemOverN(collection, predicate);
        } else {
            return filterOneItemBlowN(collection, predicate);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private static <I> I filterOneItemOverN(@NonNull Collection<I> collection, Predicate2<I> predicate) {
        Objects.requireNonNull(predicate);
        return collection.stream().filter(new PredicateAdapter<>(predicate)).findFirst().orElse(null);
    }

    public static <I extends O, O> List<O> insertListSeparatorsAndMap(@NonNull List<I> collection, SeparatorMapper<I, O> mapper) {
        List<O> newList = new ArrayList<>();
        int size = collection.size();
        for (int i = 0; i < size; i++) {
            I before = i <= 0 ? null : collection.get(i - 1);
            I current = collection.get(i);

            List<O> separators = ((SeparatorMapper<I, O>) mapper).insert(before, current);
            if (separators != null) {
                newList.addAll(separators);
            }
            newList.add(current);
        }
        return newList;
    }

    public static <E, I extends E> List<E> insertSeparators(@NonNull List<E> collection, Inserter<E, I> inserter) {
        List<E> newList = new ArrayList<>();
        int size = collection.size();
        for (int i = 0; i < size; i++) {
            E before = i <= 0 ? null : collection.get(i - 1);
            E current = collection.get(i);

            I separator = inserter.insert(before, current);
            if (separator != null) {
                newList.add(separator);
            }
            newList.add(current);
        }
        return newList;
    }

    public static <I extends O, O> List<O> insertSeparatorsAndMap(@NonNull List<I> collection, Inserter<I, O> inserter) {
        List<O> newList = new ArrayList<>();
        int size = collection.size();
        for (int i = 0; i < size; i++) {
            I before = i <= 0 ? null : collection.get(i - 1);
            I current = collection.get(i);

            O separator = ((Inserter<I, O>) inserter).insert(before, current);
            if (separator != null) {
                newList.add(separator);
            }
            newList.add(current);
        }
        return newList;
    }

    @SuppressWarnings({"Convert2MethodRef"})
    public static <E> List<E> sublistFilterCompat(@NonNull Collection<E> collection, Predicate2<E> predicate) {
        Objects.requireNonNull(collection);

        if (StorageHelper.isOverAndroidN()) {
            return sublistFilterCompatOverN(collection, predicate);
        } else {
            return sublistFilterCompatBelowN(collection, predicate);
        }
    }

    private static <E> List<E> sublistFilterCompatBelowN(@NonNull Collection<E> collection, Predicate2<E> predicate) {
        List<E> list = new ArrayList<>();
        for (E element : collection) {
            if (predicate.accept(element)) {
                list.add(element);
            }
        }
        return list;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private static <E> List<E> sublistFilterCompatOverN(@NonNull Collection<E> collection, Predicate2<E> predicate) {
        Objects.requireNonNull(predicate);
        //noinspection Convert2MethodRef
        return collection.stream().filter(new PredicateAdapter<>(predicate)).collect(Collectors.toList());
    }

    public static <I, O> List<O> sublistMapperCompat(@NonNull Collection<I> collection, Mapper<I, O> mapper) {
        Objects.requireNonNull(collection);

        if (StorageHelper.isOverAndroidN()) {
            return sublistMapperCompatOverN(collection, mapper);
        } else {
            return sublistMapperCompatBelowN(collection, mapper);
        }
    }

    private static <I, O> List<O> sublistMapperCompatBelowN(@NonNull Collection<I> collection, Mapper<I, O> mapper) {
        List<O> list = new ArrayList<>();
        for (I element : collection) {
            O item = mapper.map(element);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private static <I, O> List<O> sublistMapperCompatOverN(@NonNull Collection<I> collection, Mapper<I, O> mapper) {
        Objects.requireNonNull(mapper);
        //noinspection Convert2MethodRef,Convert2MethodRef,Convert2MethodRef
        return collection
                .stream()
                .map(new MapFunction<>(mapper))
                .filter(new NonNullPredicate<>())
                .collect(Collectors.toList());
    }

    public static <E, I extends E> LiveData<List<E>> insertSeparators(@NonNull List<E> collection, Inserter<E, I> inserter, Executor executor) {
        MutableLiveData<List<E>> result = new MutableLiveData<>();
        executor.execute(() -> result.postValue(insertSeparators(collection, inserter)));
        return result;
    }

    public static <E, I extends E> LiveData<List<E>> insertSeparators(@NonNull LiveData<List<E>> collection, Inserter<E, I> inserter, Executor executor) {
        MutableLiveData<List<E>> result = new MutableLiveData<>();
        collection.observeForever(new Observer<List<E>>() {
            @Override
            public void onChanged(List<E> es) {
                collection.removeObserver(this);
                executor.execute(() -> result.postValue(insertSeparators(es, inserter)));
            }
        });
        return result;
    }

    public interface Predicate2<E> {
        boolean accept(E item);
    }

    public interface Mapper<I, O> {
        O map(I item);
    }

    public interface Inserter<D, I> {
        I insert(D before, D current);
    }

    public interface SeparatorMapper<D, I> {
        List<I> insert(D before, D current);
    }
}
