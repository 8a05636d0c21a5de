/* Stand-in for the TRAN Manager's JNI module: appends each record to $TRAN_HOME/tran.log. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static void put(JNIEnv *env, jbyteArray a, FILE *f)
{
	if (a == NULL) return;
	jsize n = (*env)->GetArrayLength(env, a);
	jbyte *b = (*env)->GetByteArrayElements(env, a, NULL);
	fwrite(b, 1, n, f);
	(*env)->ReleaseByteArrayElements(env, a, b, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_lormerex_tran_api_TranApiAdapter_TranSend(JNIEnv *env, jclass c, jbyteArray param, jbyteArray data)
{
	char path[4096];
	snprintf(path, sizeof path, "%s/tran.log", getenv("TRAN_HOME"));
	FILE *f = fopen(path, "a");
	if (f == NULL) return;
	put(env, param, f);
	fputc('|', f);
	put(env, data, f);
	fputc('\n', f);
	fclose(f);
}
