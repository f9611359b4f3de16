/*
 * Supplies a Gson type adapter factory for BtsListItem that chooses the concrete model class from
 * the JSON card_type field. The factory matches the raw type exactly, so only values declared as
 * BtsListItem pass through FixItemDeserializer. That deserializer then hands the chosen class back
 * to the context for normal field mapping.
 */
package com.didi.carmate.list.util;

import com.didi.carmate.framework.utils.json.JsonAdapterProvider;
import com.didi.carmate.list.a.model.BtsListADrvItemInfo;
import com.didi.carmate.list.a.model.BtsListADrvPackItemInfo;
import com.didi.carmate.list.a.model.BtsListItem;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

@ServiceProvider
public class BtsListADrvFixJsonAdapter implements JsonAdapterProvider {

    private static class FixItemDeserializer implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            return deserializeItem(json, typeOfT, context);
        }

        public BtsListItem deserializeItem(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            JsonElement element;
            String cardType;
            // Expects each list item to be a JSON object, because getAsJsonObject throws for
            // arrays and primitives. A missing card_type is treated as 0.
            JsonObject obj = json.getAsJsonObject();
            if (obj.has("card_type")) {
                element = obj.get("card_type");
                cardType = element.getAsString();
            } else {
                cardType = "0";
            }

            // Card type 1 maps to the pack item. Type 0, a missing field and any unknown value all
            // map to the plain item, so unrecognized card types still parse.
            switch (cardType) {
                case "0":
                    return context.deserialize(json, BtsListADrvItemInfo.class);
                case "1":
                    return context.deserialize(json, BtsListADrvPackItemInfo.class);
                default:
                    return context.deserialize(json, BtsListADrvItemInfo.class);
            }
        }
    }

    @Override
    public TypeAdapterFactory getTypeAdapterFactory() {
        return TreeTypeAdapter.newFactoryWithMatchRawType(TypeToken.get(BtsListItem.class), new FixItemDeserializer());
    }
}
