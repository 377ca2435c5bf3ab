/*
 * Parses server replies into Result wrappers whose generic type is built at runtime, so Gson fills
 * data with the requested class instead of a generic map. TypeBuilder produces either Result<T> or
 * Result<List<T>>. One shared Gson instance serves all four methods. The Reader and String
 * variants differ only in their input source.
 */
package com.quaronor.artdesign.http;

import com.google.gson.Gson;

import ikidou.reflect.TypeBuilder;

import java.io.Reader;
import java.util.List;

public class GsonUtils {
    final static Gson gson = new Gson();

    @SuppressWarnings("unchecked")
    public static <T> Result<T> fromJsonObject(final Reader reader, Class<T> clzz) {
        TypeBuilder builder = TypeBuilder.newInstance(Result.class);
        // For Void.class no type parameter is added, so Gson receives the raw Result type.
        if (clzz != Void.class)
            builder.addTypeParam(clzz);
        // For example, clzz = UserInfo builds Result<UserInfo>, and the "data" object is read as a
        // UserInfo.
        return gson.fromJson(reader, builder.build());
    }

    @SuppressWarnings("unchecked")
    public static <T> Result<T> fromJsonObject(final String str, Class<T> clzz) {
        TypeBuilder builder = TypeBuilder.newInstance(Result.class);
        if (clzz != Void.class)
            builder.addTypeParam(clzz);
        return gson.fromJson(str, builder.build());
    }

    @SuppressWarnings("unchecked")
    public static <T> Result<List<T>> fromJsonArray(final Reader reader, Class<T> clzz) {
        TypeBuilder builder = TypeBuilder.newInstance(Result.class);
        if (clzz != Void.class) {
            // Wraps clzz in List, so UserInfo builds Result<List<UserInfo>> and each array element
            // becomes a UserInfo.
            builder.beginSubType(List.class)
                    .addTypeParam(clzz)
                    .endSubType();
        }

        return gson.fromJson(reader, builder.build());
    }

    @SuppressWarnings("unchecked")
    public static <T> Result<List<T>> fromJsonArray(final String str, Class<T> clzz) {
        TypeBuilder builder = TypeBuilder.newInstance(Result.class);
        if (clzz != Void.class) {
            // Same Result<List<clzz>> type as the Reader variant, parsed from a string.
            builder.beginSubType(List.class)
                    .addTypeParam(clzz)
                    .endSubType();
        }

        return gson.fromJson(str, builder.build());
    }

}
