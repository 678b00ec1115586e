/*
 * Robolectric shadows for the SDK's native calls that build style expressions, values and text
 * settings: each call creates an in-memory StyleStore object and returns its handle in place of a
 * native pointer. make stores alternating key/value arguments as properties and drops a trailing
 * unpaired key. Expressions record their operands as handles, while a literal expression copies
 * the value out of its value object. Map values and text settings are built in steps: start
 * creates the object, add and set calls fill it, then commit returns the same handle. Build copies
 * the builder's properties plus the text handle into a new "text-settings" object and disposes the
 * builder. dispose removes only objects that belong to no map, and it always returns true.
 */
package standin.maps;

import com.obsatro.online.sdk.map.style.expression.ComparisonExpression;
import com.obsatro.online.sdk.map.style.expression.FormatExpressionSection;
import com.obsatro.online.sdk.map.style.expression.FormattedText;
import com.obsatro.online.sdk.map.style.expression.FormattedTextSection;
import com.obsatro.online.sdk.map.style.expression.GetExpression;
import com.obsatro.online.sdk.map.style.expression.LiteralExpression;
import com.obsatro.online.sdk.map.style.expression.textsettings.TextSettings;
import com.obsatro.online.sdk.map.style.expression.value.BooleanValue;
import com.obsatro.online.sdk.map.style.expression.value.ColorValue;
import com.obsatro.online.sdk.map.style.expression.value.DoubleValue;
import com.obsatro.online.sdk.map.style.expression.value.MapValue;
import com.obsatro.online.sdk.map.style.expression.value.StringValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-ins for the native builders of style expressions, values and text settings: each makes a
 * {@link StyleStore} object holding what it was built from (operator and operands by handle, the literal value),
 * released by dispose.
 */
public final class ShadowStyleExpressions {

    private ShadowStyleExpressions() {
    }

    static long make(String kind, Object... keysAndValues) {
        StyleStore.StyleObject object = StyleStore.create(kind);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            object.properties.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object.handle;
    }

    static boolean dispose(long handle) {
        StyleStore.dispose(handle);
        return true;
    }

    @Implements(ComparisonExpression.class)
    public static class ShadowComparisonExpression {
        @Implementation
        protected static long nativeCreateEqual(long argument1, long argument2) {
            return make("expression", "operator", "==", "arguments", Arrays.asList(argument1, argument2));
        }

        @Implementation
        protected static long nativeCreateNotEqual(long argument1, long argument2) {
            return make("expression", "operator", "!=", "arguments", Arrays.asList(argument1, argument2));
        }

        @Implementation
        protected static boolean nativeDispose(long nativeId) {
            return dispose(nativeId);
        }
    }

    @Implements(GetExpression.class)
    public static class ShadowGetExpression {
        @Implementation
        protected static long nativeCreate(String property) {
            return make("expression", "operator", "get", "property", property);
        }

        @Implementation
        protected static boolean nativeDispose(long nativeId) {
            return dispose(nativeId);
        }
    }

    @Implements(LiteralExpression.class)
    public static class ShadowLiteralExpression {
        @Implementation
        protected static long nativeCreate(long valueNativeId) {
            return make("expression", "operator", "literal", "value", StyleStore.object(valueNativeId).properties.get("value"));
        }

        @Implementation
        protected static boolean nativeDispose(long nativeId) {
            return dispose(nativeId);
        }
    }

    @Implements(FormattedText.class)
    public static class ShadowFormattedText {
        @Implementation
        protected static long nativeCreate(FormattedTextSection[] formattedTextSections) {
            return make("formatted-text", "sections", Arrays.asList(formattedTextSections));
        }

        @Implementation
        protected static boolean nativeDispose(long nativeId) {
            return dispose(nativeId);
        }
    }

    @Implements(FormatExpressionSection.class)
    public static class ShadowFormatExpressionSection {
        @Implementation
        protected static long nativeCreate(long textHandle, long scaleHandle, long fontHandle) {
            return make("expression", "operator", "format", "arguments", Arrays.asList(textHandle, scaleHandle, fontHandle));
        }

        @Implementation
        protected static boolean nativeDispose(long nativeId) {
            return dispose(nativeId);
        }
    }

    @Implements(BooleanValue.class)
    public static class ShadowBooleanValue {
        @Implementation
        protected static long nativeCreate(boolean boolValue) {
            return make("value", "value", boolValue);
        }
    }

    @Implements(ColorValue.class)
    public static class ShadowColorValue {
        @Implementation
        protected static long nativeCreate(int r, int g, int b, int a) {
            return make("value", "value", new int[]{r, g, b, a});
        }
    }

    @Implements(DoubleValue.class)
    public static class ShadowDoubleValue {
        @Implementation
        protected static long nativeCreate(double v) {
            return make("value", "value", v);
        }
    }

    @Implements(StringValue.class)
    public static class ShadowStringValue {
        @Implementation
        protected static long nativeCreate(String string) {
            return make("value", "value", string);
        }
    }

    @Implements(MapValue.class)
    public static class ShadowMapValue {
        @Implementation
        protected static long nativeStartCreate() {
            return make("value", "value", new LinkedHashMap<String, Object>());
        }

        @Implementation
        @SuppressWarnings("unchecked")
        protected static void nativeAddKey(long valueHandle, String key, long binaryValue) {
            ((Map<String, Object>) StyleStore.object(valueHandle).properties.get("value"))
                    .put(key, StyleStore.object(binaryValue).properties.get("value"));
        }

        @Implementation
        protected static long nativeCommitCreate(long handle) {
            return handle;
        }
    }

    @Implements(TextSettings.class)
    public static class ShadowTextSettings {
        @Implementation
        protected static long nativeStartCreate() {
            return make("text-settings-builder");
        }

        private static void set(long builder, String name, long handle) {
            StyleStore.object(builder).properties.put(name, handle);
        }

        @Implementation
        protected static void nativeSetFont(long builderHandle, long fontHandle) {
            set(builderHandle, "font", fontHandle);
        }

        @Implementation
        protected static void nativeSetSize(long builderHandle, long sizeHandle) {
            set(builderHandle, "size", sizeHandle);
        }

        @Implementation
        protected static void nativeSetSymbolAnchor(long builderHandle, long symbolAnchorHandle) {
            set(builderHandle, "anchor", symbolAnchorHandle);
        }

        @Implementation
        protected static void nativeSetRotationAngle(long builderHandle, long rotationAngleHandle) {
            set(builderHandle, "rotate", rotationAngleHandle);
        }

        @Implementation
        protected static void nativeSetMaxWidth(long builderHandle, long maxWidthHandle) {
            set(builderHandle, "max-width", maxWidthHandle);
        }

        @Implementation
        protected static void nativeSetLetterSpacing(long builderHandle, long letterSpacingHandle) {
            set(builderHandle, "letter-spacing", letterSpacingHandle);
        }

        @Implementation
        protected static void nativeSetTextAlignment(long builderHandle, long textAlignment) {
            set(builderHandle, "justify", textAlignment);
        }

        @Implementation
        protected static void nativeLetterCaseTransform(long builderHandle, long letterCaseTransform) {
            set(builderHandle, "transform", letterCaseTransform);
        }

        @Implementation
        protected static void nativeSetOffset(long builderHandle, long offset) {
            set(builderHandle, "offset", offset);
        }

        @Implementation
        protected static void nativeSetColor(long builderHandle, long color) {
            set(builderHandle, "color", color);
        }

        @Implementation
        protected static long nativeBuild(long builderHandle, long formattedText) {
            Map<String, Object> settings = new LinkedHashMap<>(StyleStore.object(builderHandle).properties);
            settings.put("text", formattedText);
            StyleStore.dispose(builderHandle);
            StyleStore.StyleObject built = StyleStore.create("text-settings");
            built.properties.putAll(settings);
            return built.handle;
        }

        @Implementation
        protected static boolean nativeDispose(long objectNativeId) {
            return dispose(objectNativeId);
        }
    }
}
