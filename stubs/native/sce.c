/*
 * Stand-in for the native scan engine library "sce" (libsce.so), which is outside code that
 * cannot be had. It implements the five native methods of com.dalbefen.sce.SCENative:
 * sceVerifyDef, sceGetDefVersion (static), sceInit, sceExec and sceRelease (instance).
 *
 * Definitions file (.vdb) format, plain ASCII text, one item per line ('\n' or "\r\n"):
 *
 *   SCEVDB <version>
 *   <pattern> <name> <field1> <field2> <field3> <field4> <field5> <field6>
 *   ...
 *   END <record count>
 *
 * - <version>: 8 to 10 digits, at most 2147483647 (e.g. 20261201, a date).
 * - <pattern>: the bytes to look for in a scanned file, as hex (two digits per byte, at least
 *   one byte). Plain ASCII text written as hex lets tests write files that hold it.
 * - <name>: the threat name, printable ASCII without spaces.
 * - <field1..6>: "value,id,id,..." (integers, an optional leading '-'), read by ScanInfo in this
 *   order: type,typeIds  level,names  severity,signatures  category,tags, then two more
 *   (e.g. "0").
 * - Tokens are separated by spaces or tabs. Nothing but blank lines may follow the END line,
 *   whose count must equal the number of records, so a truncated file fails.
 *
 * sceVerifyDef returns 0 for a well-formed file, non-zero otherwise. sceGetDefVersion returns
 * the header version, 0 where it cannot be read. sceInit loads the definitions (cachePath is not
 * used and may be null) and returns 0, or non-zero when they cannot be loaded. sceExec reads the
 * file at apkPath and returns, for every signature whose pattern occurs in its bytes, the 7
 * strings of its record (name and the six fields), one flat String[] in steps of 7; an empty
 * array for a clean or unreadable file or when nothing is loaded. sceRelease frees what sceInit
 * loaded.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <limits.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FIELD_COUNT 6

struct sig {
    unsigned char *pattern;
    size_t patternLen;
    char *strings[1 + FIELD_COUNT]; /* name, then the six fields */
};

struct defs {
    int version;
    int count;
    struct sig *sigs;
};

/* What sceInit loaded; one engine per process. */
static struct defs loaded;

/* Reads a whole file into a NUL-terminated buffer. Returns NULL where it cannot be read. */
static char *read_file(const char *path, size_t *len) {
    FILE *f = fopen(path, "rb");
    if (f == NULL) {
        return NULL;
    }
    size_t cap = 65536;
    size_t n = 0;
    char *buf = malloc(cap + 1);
    while (buf != NULL) {
        size_t r = fread(buf + n, 1, cap - n, f);
        n += r;
        if (n < cap) {
            if (ferror(f)) {
                free(buf);
                buf = NULL;
            }
            break;
        }
        cap *= 2;
        char *grown = realloc(buf, cap + 1);
        if (grown == NULL) {
            free(buf);
        }
        buf = grown;
    }
    fclose(f);
    if (buf != NULL) {
        buf[n] = '\0';
        *len = n;
    }
    return buf;
}

static void free_defs(struct defs *d) {
    for (int i = 0; i < d->count; i++) {
        free(d->sigs[i].pattern);
        for (int j = 0; j < 1 + FIELD_COUNT; j++) {
            free(d->sigs[i].strings[j]);
        }
    }
    free(d->sigs);
    d->sigs = NULL;
    d->count = 0;
    d->version = 0;
}

/* Splits a line into at most max tokens separated by spaces or tabs; returns the token count. */
static int split(char *line, char **tokens, int max) {
    int n = 0;
    char *save = NULL;
    for (char *t = strtok_r(line, " \t", &save); t != NULL; t = strtok_r(NULL, " \t", &save)) {
        if (n == max) {
            return max + 1;
        }
        tokens[n++] = t;
    }
    return n;
}

/* Parses a non-negative number of 1 to 10 digits that fits an int; returns -1 otherwise. */
static long parse_number(const char *s, size_t minDigits) {
    size_t len = strlen(s);
    if (len < minDigits || len > 10 || strspn(s, "0123456789") != len) {
        return -1;
    }
    long v = strtol(s, NULL, 10);
    return v > INT_MAX ? -1 : v;
}

/* Reads the version from a "SCEVDB <version>" header line; returns 0 where it is not one. */
static int parse_header(char *line) {
    char *tokens[2];
    if (split(line, tokens, 2) != 2 || strcmp(tokens[0], "SCEVDB") != 0) {
        return 0;
    }
    long v = parse_number(tokens[1], 8);
    return v > 0 ? (int) v : 0;
}

/* A field is "value,id,id,...": integers of 1 to 9 digits with an optional leading '-'. */
static int valid_field(const char *s) {
    const char *p = s;
    for (;;) {
        if (*p == '-') {
            p++;
        }
        size_t digits = strspn(p, "0123456789");
        if (digits == 0 || digits > 9) {
            return 0;
        }
        p += digits;
        if (*p == '\0') {
            return 1;
        }
        if (*p != ',') {
            return 0;
        }
        p++;
    }
}

static int hex_value(char c) {
    if (c >= '0' && c <= '9') {
        return c - '0';
    }
    if (c >= 'a' && c <= 'f') {
        return c - 'a' + 10;
    }
    if (c >= 'A' && c <= 'F') {
        return c - 'A' + 10;
    }
    return -1;
}

/* Parses one record line into sig; returns 0 when it is well formed. */
static int parse_record(char *line, struct sig *sig) {
    char *tokens[2 + FIELD_COUNT];
    if (split(line, tokens, 2 + FIELD_COUNT) != 2 + FIELD_COUNT) {
        return 1;
    }
    size_t hexLen = strlen(tokens[0]);
    if (hexLen == 0 || hexLen % 2 != 0) {
        return 1;
    }
    for (const char *p = tokens[1]; *p != '\0'; p++) {
        if (*p < 0x21 || *p > 0x7e) {
            return 1;
        }
    }
    for (int i = 0; i < FIELD_COUNT; i++) {
        if (!valid_field(tokens[2 + i])) {
            return 1;
        }
    }
    memset(sig, 0, sizeof(*sig));
    sig->patternLen = hexLen / 2;
    sig->pattern = malloc(sig->patternLen);
    if (sig->pattern == NULL) {
        return 1;
    }
    for (size_t i = 0; i < sig->patternLen; i++) {
        int hi = hex_value(tokens[0][2 * i]);
        int lo = hex_value(tokens[0][2 * i + 1]);
        if (hi < 0 || lo < 0) {
            free(sig->pattern);
            return 1;
        }
        sig->pattern[i] = (unsigned char) (hi * 16 + lo);
    }
    for (int i = 0; i < 1 + FIELD_COUNT; i++) {
        sig->strings[i] = strdup(tokens[1 + i]);
    }
    return 0;
}

/* Takes the next line out of *cursor (NUL-terminating it in place), or NULL at the end. */
static char *next_line(char **cursor) {
    char *line = *cursor;
    if (*line == '\0') {
        return NULL;
    }
    char *nl = strchr(line, '\n');
    if (nl != NULL) {
        *nl = '\0';
        *cursor = nl + 1;
    } else {
        *cursor = line + strlen(line);
    }
    size_t len = strlen(line);
    if (len > 0 && line[len - 1] == '\r') {
        line[len - 1] = '\0';
    }
    return line;
}

static int blank(const char *s) {
    return s[strspn(s, " \t")] == '\0';
}

/* Loads and checks the definitions file at path into d; returns 0 when it is well formed. */
static int load_defs(const char *path, struct defs *d) {
    memset(d, 0, sizeof(*d));
    size_t len = 0;
    char *buf = read_file(path, &len);
    if (buf == NULL) {
        return 1;
    }
    int rc = 1;
    if (strlen(buf) != len) { /* NUL bytes: not a text file */
        free(buf);
        return 1;
    }
    char *cursor = buf;
    char *line = next_line(&cursor);
    if (line == NULL || (d->version = parse_header(line)) == 0) {
        free(buf);
        return 1;
    }
    int capacity = 0;
    while ((line = next_line(&cursor)) != NULL) {
        if (strncmp(line, "END", 3) == 0 && (line[3] == ' ' || line[3] == '\t')) {
            long count = parse_number(line + 3 + strspn(line + 3, " \t"), 1);
            if (count != d->count) {
                break;
            }
            rc = 0;
            while ((line = next_line(&cursor)) != NULL) {
                if (!blank(line)) {
                    rc = 1;
                    break;
                }
            }
            break;
        }
        if (d->count == capacity) {
            capacity = capacity == 0 ? 16 : capacity * 2;
            struct sig *grown = realloc(d->sigs, capacity * sizeof(struct sig));
            if (grown == NULL) {
                break;
            }
            d->sigs = grown;
        }
        if (parse_record(line, &d->sigs[d->count]) != 0) {
            break;
        }
        d->count++;
    }
    free(buf);
    if (rc != 0) {
        free_defs(d);
    }
    return rc;
}

JNIEXPORT jint JNICALL Java_com_dalbefen_sce_SCENative_sceVerifyDef(JNIEnv *env, jclass cls, jstring defPath) {
    if (defPath == NULL) {
        return 1;
    }
    const char *path = (*env)->GetStringUTFChars(env, defPath, NULL);
    struct defs d;
    int rc = load_defs(path, &d);
    (*env)->ReleaseStringUTFChars(env, defPath, path);
    if (rc == 0) {
        free_defs(&d);
    }
    return rc;
}

JNIEXPORT jint JNICALL Java_com_dalbefen_sce_SCENative_sceGetDefVersion(JNIEnv *env, jclass cls, jstring defPath) {
    if (defPath == NULL) {
        return 0;
    }
    const char *path = (*env)->GetStringUTFChars(env, defPath, NULL);
    FILE *f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, defPath, path);
    if (f == NULL) {
        return 0;
    }
    char line[64];
    int version = 0;
    if (fgets(line, sizeof(line), f) != NULL) {
        line[strcspn(line, "\r\n")] = '\0';
        version = parse_header(line);
    }
    fclose(f);
    return version;
}

JNIEXPORT jint JNICALL Java_com_dalbefen_sce_SCENative_sceInit(JNIEnv *env, jobject obj, jstring defPath, jstring cachePath) {
    free_defs(&loaded);
    if (defPath == NULL) {
        return 1;
    }
    const char *path = (*env)->GetStringUTFChars(env, defPath, NULL);
    int rc = load_defs(path, &loaded);
    (*env)->ReleaseStringUTFChars(env, defPath, path);
    return rc;
}

JNIEXPORT jobjectArray JNICALL Java_com_dalbefen_sce_SCENative_sceExec(JNIEnv *env, jobject obj, jstring apkPath) {
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    size_t len = 0;
    char *data = NULL;
    if (apkPath != NULL && loaded.count > 0) {
        const char *path = (*env)->GetStringUTFChars(env, apkPath, NULL);
        data = read_file(path, &len);
        (*env)->ReleaseStringUTFChars(env, apkPath, path);
    }
    int found = 0;
    int *hits = NULL;
    if (data != NULL) {
        hits = malloc(loaded.count * sizeof(int));
        for (int i = 0; hits != NULL && i < loaded.count; i++) {
            if (memmem(data, len, loaded.sigs[i].pattern, loaded.sigs[i].patternLen) != NULL) {
                hits[found++] = i;
            }
        }
        free(data);
    }
    jobjectArray out = (*env)->NewObjectArray(env, found * (1 + FIELD_COUNT), stringClass, NULL);
    for (int k = 0; out != NULL && k < found; k++) {
        for (int j = 0; j < 1 + FIELD_COUNT; j++) {
            jstring s = (*env)->NewStringUTF(env, loaded.sigs[hits[k]].strings[j]);
            (*env)->SetObjectArrayElement(env, out, k * (1 + FIELD_COUNT) + j, s);
            (*env)->DeleteLocalRef(env, s);
        }
    }
    free(hits);
    return out;
}

JNIEXPORT void JNICALL Java_com_dalbefen_sce_SCENative_sceRelease(JNIEnv *env, jobject obj) {
    free_defs(&loaded);
}
