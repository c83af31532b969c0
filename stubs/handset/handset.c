/*
 * Stand-in for the phone's native side, not a rebuild of one. Every native method of the library
 * is forwarded to a static method of javax.microedition.lcdui.Handset, which keeps the phone's
 * state in Java. Where the phone writes a field of the object it is called on (an image's handle,
 * a gauge's value), the field is written here.
 */
#include <jni.h>

#define LCDUI(R, cls, fn) JNIEXPORT R JNICALL Java_javax_microedition_lcdui_##cls##_##fn
#define MMEDIA(R, cls, fn) JNIEXPORT R JNICALL Java_com_sonyericsson_mmedia_##cls##_##fn
#define CALL(T, name, sig, ...) \
	(*env)->CallStatic##T##Method(env, phone(env), method(env, name, sig), __VA_ARGS__)
#define UI "Ljavax/microedition/lcdui/"
#define STR "Ljava/lang/String;"

static jclass phone(JNIEnv *env)
{
	return (*env)->FindClass(env, "javax/microedition/lcdui/Handset");
}

static jmethodID method(JNIEnv *env, const char *name, const char *sig)
{
	return (*env)->GetStaticMethodID(env, phone(env), name, sig);
}

/* Writes an int field of obj, unless the phone refused the call with an exception. */
static void setField(JNIEnv *env, jobject obj, const char *field, jint value)
{
	if (!(*env)->ExceptionCheck(env)) {
		jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), field, "I");
		(*env)->SetIntField(env, obj, id, value);
	}
}

/* The text validation natives of an editor class, alike for TextField and TextBox */
#define VALIDATION(cls) \
LCDUI(jboolean, cls, isValidString)(JNIEnv *env, jobject self, jint constraints, jstring text) \
{ return CALL(Boolean, "isValidString", "(I" STR ")Z", constraints, text); } \
LCDUI(jboolean, cls, isValidChars)(JNIEnv *env, jobject self, jint constraints, \
		jcharArray data, jint offset, jint length) \
{ return CALL(Boolean, "isValidChars", "(I[CII)Z", constraints, data, offset, length); } \
LCDUI(jboolean, cls, isValidConstraint)(JNIEnv *env, jobject self, jint constraints) \
{ return CALL(Boolean, "isValidConstraint", "(I)Z", constraints); }

/* Display: softkeys */
LCDUI(void, Display, addSoftkey0)(JNIEnv *env, jobject self, jobject cmd)
{ CALL(Void, "addSoftkey", "(" UI "Command;)V", cmd); }
LCDUI(void, Display, removeSoftkey0)(JNIEnv *env, jobject self, jobject cmd)
{ CALL(Void, "removeSoftkey", "(" UI "Command;)V", cmd); }

/* Screen */
LCDUI(void, Screen, dockNativeScreen0)(JNIEnv *env, jobject self, jint id)
{ CALL(Void, "show", "(I)V", id); }
LCDUI(void, Screen, simpleDockNativeScreen0)(JNIEnv *env, jobject self, jint id)
{ CALL(Void, "show", "(I)V", id); }
LCDUI(void, Screen, showAndFocus0)(JNIEnv *env, jobject self, jint id)
{ CALL(Void, "show", "(I)V", id); }
LCDUI(void, Screen, undockNativeScreen0)(JNIEnv *env, jobject self, jint id)
{ CALL(Void, "hide", "(I)V", id); }
LCDUI(void, Screen, simpleUndockNativeScreen0)(JNIEnv *env, jobject self, jint id)
{ CALL(Void, "hide", "(I)V", id); }
LCDUI(void, Screen, keepNativeTicker0)(JNIEnv *env, jobject self, jboolean keep)
{ CALL(Void, "keepTicker", "(" UI "Screen;Z)V", self, keep); }
LCDUI(void, Screen, setTitle0)(JNIEnv *env, jclass cls, jint id, jstring text)
{ CALL(Void, "setLabel", "(I" STR ")V", id, text); }

/* Form */
LCDUI(jint, Form, createContainer0)(JNIEnv *env, jobject self, jstring title, jint count)
{ return CALL(Int, "createContainer", "(" UI "Screen;" STR ")I", self, title); }
LCDUI(void, Form, deleteContainer0)(JNIEnv *env, jobject self)
{ CALL(Void, "deleteScreen", "(" UI "Screen;)V", self); }
LCDUI(void, Form, removeContainerFromScreen0)(JNIEnv *env, jobject self, jint id)
{ CALL(Void, "hide", "(I)V", id); }
LCDUI(jint, Form, getScreenGuiId0)(JNIEnv *env, jobject self)
{ return CALL(Int, "screenId", "(" UI "Screen;)I", self); }

/* TaGLayout */
LCDUI(jint, TaGLayout, showNativeStringItemLabel0)(JNIEnv *env, jobject self, jstring text)
{ return CALL(Int, "place", "(I)I", CALL(Int, "create", "(" STR STR ")I", (*env)->NewStringUTF(env, "label"), text)); }
LCDUI(jint, TaGLayout, showNativeStringItemText0)(JNIEnv *env, jobject self, jstring text)
{ return CALL(Int, "place", "(I)I", CALL(Int, "create", "(" STR STR ")I", (*env)->NewStringUTF(env, "text"), text)); }
LCDUI(jint, TaGLayout, showNativeImageItem0)(JNIEnv *env, jobject self, jint image, jint layout)
{ return CALL(Int, "showImage", "(II)I", image, layout); }

/* Gauge */
LCDUI(jint, Gauge, createNativeObject0)(JNIEnv *env, jobject self)
{ return CALL(Int, "createGauge", "(" UI "Gauge;)I", self); }
LCDUI(jint, Gauge, createNativeLabel0)(JNIEnv *env, jobject self, jstring label)
{ return CALL(Int, "create", "(" STR STR ")I", (*env)->NewStringUTF(env, "label"), label); }
LCDUI(void, Gauge, deleteNativeObject0)(JNIEnv *env, jobject self, jint id)
{ CALL(Void, "delete", "(I)V", id); }
LCDUI(void, Gauge, showNativeObject0)(JNIEnv *env, jobject self, jint item, jint id, jint labelId)
{ CALL(Void, "showItem", "(" STR "III)V", NULL, item, id, labelId); }
LCDUI(void, Gauge, syncNativeObject0)(JNIEnv *env, jobject self, jint id)
{ setField(env, self, "value", CALL(Int, "gaugeValue", "(I)I", id)); }
LCDUI(void, Gauge, setNonIAGaugeValue0)(JNIEnv *env, jobject self, jint id)
{ CALL(Void, "setGaugeValue", "(" UI "Gauge;I)V", self, id); }

/* TextField */
LCDUI(jint, TextField, createNativeObject0)(JNIEnv *env, jobject self, jstring label,
		jcharArray buffer, jint len, jint maxSize, jint constraints)
{ return CALL(Int, "createEditor", "(" STR "[CIII)I", label, buffer, len, maxSize, constraints); }
LCDUI(void, TextField, deleteNativeObject0)(JNIEnv *env, jobject self, jint id)
{ CALL(Void, "delete", "(I)V", id); }
LCDUI(void, TextField, showNativeObject0)(JNIEnv *env, jobject self, jstring label, jint item, jint id)
{ CALL(Void, "showItem", "(" STR "III)V", label, item, id, 0); }
LCDUI(jint, TextField, syncNativeObject0)(JNIEnv *env, jobject self, jcharArray buffer, jint id)
{ return CALL(Int, "syncEditor", "(I[C)I", id, buffer); }
VALIDATION(TextField)

/* TextBox */
VALIDATION(TextBox)
LCDUI(void, TextBox, showNativeScreen0)(JNIEnv *env, jobject self, jstring title,
		jcharArray buffer, jint len, jint constraints)
{ CALL(Void, "showEditorScreen", "(" UI "TextBox;" STR "[CII)V", self, title, buffer, len, constraints); }
LCDUI(void, TextBox, hideNativeScreen0)(JNIEnv *env, jobject self)
{ CALL(Void, "deleteScreen", "(" UI "Screen;)V", self); }
LCDUI(jint, TextBox, syncNativeScreen0)(JNIEnv *env, jobject self, jcharArray buffer)
{ return CALL(Int, "syncEditor", "(I[C)I", CALL(Int, "screenId", "(" UI "Screen;)I", self), buffer); }
LCDUI(jint, TextBox, getScreenGuiId0)(JNIEnv *env, jobject self)
{ return CALL(Int, "screenId", "(" UI "Screen;)I", self); }
LCDUI(jint, TextBox, getCaretPosition0)(JNIEnv *env, jobject self)
{ return CALL(Int, "caret", "(I)I", CALL(Int, "screenId", "(" UI "Screen;)I", self)); }

/* Ticker */
LCDUI(void, Ticker, updateNativeTicker0)(JNIEnv *env, jobject self, jstring text)
{ CALL(Void, "updateTicker", "(" UI "Ticker;" STR ")V", self, text); }

/* Images: the phone's handle goes into Image.pData */
LCDUI(void, MutableImage, createMutableImage)(JNIEnv *env, jobject self, jint w, jint h)
{ setField(env, self, "pData", CALL(Int, "createImage", "(II)I", w, h)); }
LCDUI(void, ImmutableImage, createImmutableCopy)(JNIEnv *env, jobject self, jint w, jint h, jobject source)
{ setField(env, self, "pData", CALL(Int, "createImage", "(II)I", w, h)); }
LCDUI(void, ImmutableImage, decodeImage)(JNIEnv *env, jobject self, jbyteArray data, jint offset, jint length)
{ setField(env, self, "pData", CALL(Int, "decodeImage", "(" UI "Image;[BII)I", self, data, offset, length)); }
LCDUI(jboolean, ImmutableImage, tryCachedImage)(JNIEnv *env, jobject self, jstring name)
{ return JNI_FALSE; /* the phone keeps no image cache */ }

/* Players */
MMEDIA(void, AMRPlayer, playFile)(JNIEnv *env, jclass cls, jint player, jstring file)
{ CALL(Void, "playFile", "(I" STR ")V", player, file); }
MMEDIA(void, MIDIPlayer, playFile)(JNIEnv *env, jclass cls, jint player, jstring file)
{ CALL(Void, "playFile", "(I" STR ")V", player, file); }
MMEDIA(void, IMelodyPlayer, playFile)(JNIEnv *env, jclass cls, jint player, jstring file)
{ CALL(Void, "playFile", "(I" STR ")V", player, file); }
MMEDIA(void, TonePlayer, playFile)(JNIEnv *env, jclass cls, jint player, jstring file)
{ CALL(Void, "playFile", "(I" STR ")V", player, file); }
MMEDIA(void, TonePlayer, playBuffer)(JNIEnv *env, jclass cls, jint player, jbyteArray data,
		jint size, jboolean isTone)
{ CALL(Void, "playBuffer", "(I[BI)V", player, data, size); }
