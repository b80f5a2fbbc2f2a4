/*
 * Stand-in for the app's native library liblept, written for this build: JNI functions for the
 * image wrapper classes (com.googlecode.leptonica.android) and for the natives of
 * com.PellaLor.android that shuffle mode reaches. The image work is done by Debian's Leptonica.
 * Java holds Leptonica objects as int handles into the table below.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <pthread.h>
#include <leptonica/allheaders.h>

static void **table;
static int used, size;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static jint put(void *p)
{
    jint h = 0;
    if (!p)
        return 0;
    pthread_mutex_lock(&lock);
    if (used == size) {
        size = size ? size * 2 : 1024;
        table = realloc(table, size * sizeof(void *));
    }
    table[used++] = p;
    h = used;
    pthread_mutex_unlock(&lock);
    return h;
}

static void *get(jint h)
{
    void *p = NULL;
    pthread_mutex_lock(&lock);
    if (h > 0 && h <= used)
        p = table[h - 1];
    pthread_mutex_unlock(&lock);
    return p;
}

static void *take(jint h)
{
    void *p = get(h);
    if (p) {
        pthread_mutex_lock(&lock);
        table[h - 1] = NULL;
        pthread_mutex_unlock(&lock);
    }
    return p;
}

/* ---- com.googlecode.leptonica.android ---- */

JNIEXPORT jint JNICALL Java_com_googlecode_leptonica_android_ReadFile_nativeReadPixels(JNIEnv *env, jclass c, jintArray argb, jint w, jint h)
{
    PIX *pix = pixCreate(w, h, 32);
    jint *px = (*env)->GetIntArrayElements(env, argb, NULL);
    l_int32 x, y;
    for (y = 0; y < h; y++)
        for (x = 0; x < w; x++) {
            l_uint32 v = (l_uint32)px[y * w + x];
            pixSetRGBPixel(pix, x, y, (v >> 16) & 0xff, (v >> 8) & 0xff, v & 0xff);
        }
    (*env)->ReleaseIntArrayElements(env, argb, px, JNI_ABORT);
    return put(pix);
}

/* Returns { width, height, ARGB pixels... }. */
JNIEXPORT jintArray JNICALL Java_com_googlecode_leptonica_android_WriteFile_nativeWritePixels(JNIEnv *env, jclass c, jint hpix)
{
    PIX *pix = pixConvertTo32(get(hpix));
    l_int32 w = pixGetWidth(pix), h = pixGetHeight(pix), x, y, r, g, b;
    jintArray out = (*env)->NewIntArray(env, 2 + w * h);
    jint *px = (*env)->GetIntArrayElements(env, out, NULL);
    px[0] = w;
    px[1] = h;
    for (y = 0; y < h; y++)
        for (x = 0; x < w; x++) {
            pixGetRGBPixel(pix, x, y, &r, &g, &b);
            px[2 + y * w + x] = (jint)(0xff000000u | (r << 16) | (g << 8) | b);
        }
    (*env)->ReleaseIntArrayElements(env, out, px, 0);
    pixDestroy(&pix);
    return out;
}

JNIEXPORT jint JNICALL Java_com_googlecode_leptonica_android_Pix_nativeCopy(JNIEnv *env, jclass c, jint hpix)
{
    return put(pixCopy(NULL, get(hpix)));
}

JNIEXPORT void JNICALL Java_com_googlecode_leptonica_android_Pix_nativeDestroy(JNIEnv *env, jclass c, jint hpix)
{
    PIX *pix = take(hpix);
    pixDestroy(&pix);
}

JNIEXPORT jint JNICALL Java_com_googlecode_leptonica_android_Convert_nativeConvertTo8(JNIEnv *env, jclass c, jint hpix)
{
    return put(pixConvertTo8(get(hpix), 0));
}

JNIEXPORT jint JNICALL Java_com_googlecode_leptonica_android_Rotate_nativeRotate(JNIEnv *env, jclass c, jint hpix, jfloat degrees)
{
    return put(pixRotate(get(hpix), degrees * 3.14159265f / 180.0f, L_ROTATE_AREA_MAP, L_BRING_IN_WHITE, 0, 0));
}

JNIEXPORT jfloat JNICALL Java_com_googlecode_leptonica_android_Skew_nativeFindSkew(JNIEnv *env, jclass c, jint hpix)
{
    PIX *pix1 = pixConvertTo1(get(hpix), 128);
    l_float32 angle = 0, conf = 0;
    pixFindSkew(pix1, &angle, &conf);
    pixDestroy(&pix1);
    return angle;
}

JNIEXPORT void JNICALL Java_com_googlecode_leptonica_android_Box_nativeGetGeometry(JNIEnv *env, jclass c, jint hbox, jintArray out)
{
    l_int32 g[4] = {0, 0, 0, 0};
    jint v[4];
    int i;
    boxGetGeometry(get(hbox), &g[0], &g[1], &g[2], &g[3]);
    for (i = 0; i < 4; i++)
        v[i] = g[i];
    (*env)->SetIntArrayRegion(env, out, 0, 4, v);
}

JNIEXPORT void JNICALL Java_com_googlecode_leptonica_android_Box_nativeDestroy(JNIEnv *env, jclass c, jint hbox)
{
    BOX *box = take(hbox);
    boxDestroy(&box);
}

JNIEXPORT jint JNICALL Java_com_googlecode_leptonica_android_Boxa_nativeGetCount(JNIEnv *env, jclass c, jint hboxa)
{
    return boxaGetCount(get(hboxa));
}

JNIEXPORT jint JNICALL Java_com_googlecode_leptonica_android_Boxa_nativeGetBox(JNIEnv *env, jclass c, jint hboxa, jint index)
{
    return put(boxaGetBox(get(hboxa), index, L_CLONE));
}

JNIEXPORT void JNICALL Java_com_googlecode_leptonica_android_Boxa_nativeDestroy(JNIEnv *env, jclass c, jint hboxa)
{
    BOXA *boxa = take(hboxa);
    boxaDestroy(&boxa);
}

/* ---- com.PellaLor.android ---- */

/* The licence check: this stand-in holds no licence, so it always refuses. */
JNIEXPORT jboolean JNICALL Java_com_PellaLor_android_Global_initPellaLorLib(JNIEnv *env, jclass c, jobject act, jstring pass)
{
    return JNI_FALSE;
}

/* Otsu's threshold over the whole picture, so that grey text on white stays text. */
JNIEXPORT jint JNICALL Java_com_PellaLor_android_ImageUtilities_nativeBinarize(JNIEnv *env, jclass c, jint hpix)
{
    PIX *pix8 = pixConvertTo8(get(hpix), 0), *pix1 = NULL;
    pixOtsuAdaptiveThreshold(pix8, pixGetWidth(pix8), pixGetHeight(pix8), 0, 0, 0, NULL, &pix1);
    pixDestroy(&pix8);
    return put(pix1);
}

/* The x in the middle of the widest blank column run between the first and last inked column. */
JNIEXPORT jint JNICALL Java_com_PellaLor_android_ImageUtilities_nativeGetCutOnTwoWordCooord(JNIEnv *env, jclass c, jint hpix)
{
    PIX *pix1 = pixConvertTo1(get(hpix), 128);
    l_int32 w = pixGetWidth(pix1), h = pixGetHeight(pix1), x, y;
    l_uint32 v;
    int first = -1, last = -1, runStart = -1, best = 0, bestX = 0;
    char *ink = calloc(w, 1);
    for (x = 0; x < w; x++)
        for (y = 0; y < h && !ink[x]; y++) {
            pixGetPixel(pix1, x, y, &v);
            ink[x] = v != 0;
        }
    for (x = 0; x < w; x++)
        if (ink[x]) {
            if (first < 0)
                first = x;
            last = x;
        }
    for (x = first + 1; first >= 0 && x <= last; x++) {
        if (!ink[x] && runStart < 0)
            runStart = x;
        if (ink[x] && runStart >= 0) {
            if (x - runStart > best) {
                best = x - runStart;
                bestX = runStart + best / 2;
            }
            runStart = -1;
        }
    }
    free(ink);
    pixDestroy(&pix1);
    return bestX;
}

typedef struct { int x, y, w, h, line; } Rect;

static int byTop(const void *a, const void *b) { return ((const Rect *)a)->y - ((const Rect *)b)->y; }
static int byLeft(const void *a, const void *b) { return ((const Rect *)a)->x - ((const Rect *)b)->x; }
static int byInt(const void *a, const void *b) { return *(const int *)a - *(const int *)b; }

static int median(int *v, int n)
{
    if (n == 0)
        return 0;
    qsort(v, n, sizeof(int), byInt);
    return v[n / 2];
}

static int overlaps(const Rect *a, const Rect *b)
{
    return a->x < b->x + b->w && b->x < a->x + a->w && a->y < b->y + b->h && b->y < a->y + a->h;
}

static void unite(Rect *a, const Rect *b)
{
    int r = a->x + a->w > b->x + b->w ? a->x + a->w : b->x + b->w;
    int btm = a->y + a->h > b->y + b->h ? a->y + a->h : b->y + b->h;
    a->x = a->x < b->x ? a->x : b->x;
    a->y = a->y < b->y ? a->y : b->y;
    a->w = r - a->x;
    a->h = btm - a->y;
}

/*
 * The widest gap on a line that still joins two letters. The gaps, sorted, fall into letter gaps
 * and word spaces; they are split where the two groups part most (Otsu). The split holds when
 * there are two word spaces or more, on average at least twice the letter gaps and wider than a
 * third of the letter height h. Returns -1 for a line without such a split, such as a line of
 * one or two words.
 */
static int letterGap(int *g, int n, int h)
{
    int k, best = -1, sum = 0, low = 0;
    double score, bestScore = -1, m0, m1, bestM0 = 0, bestM1 = 0;
    qsort(g, n, sizeof(int), byInt);
    for (k = 0; k < n; k++)
        sum += g[k];
    for (k = 0; k + 1 < n; k++) {
        low += g[k];
        if (g[k + 1] == g[k])
            continue;
        m0 = (double)low / (k + 1);
        m1 = (double)(sum - low) / (n - k - 1);
        score = (double)(k + 1) * (n - k - 1) * (m1 - m0) * (m1 - m0);
        if (score > bestScore) {
            bestScore = score;
            best = k;
            bestM0 = m0;
            bestM1 = m1;
        }
    }
    if (best < 0 || n - best < 3 || bestM1 < 2 * bestM0 || 3 * g[best + 1] <= h)
        return -1;
    return (g[best] + g[best + 1]) / 2;
}

typedef struct { Rect r; int first, count, column; } Piece;

/* Reading order: column by column, each top to bottom. */
static int byColumnThenTop(const void *a, const void *b)
{
    const Piece *p = a, *q = b;
    return p->column != q->column ? p->column - q->column : p->r.y - q->r.y;
}

static BOXA *toBoxa(Rect *r, int n)
{
    BOXA *boxa = boxaCreate(n > 0 ? n : 1);
    int i;
    for (i = 0; i < n; i++)
        boxaAddBox(boxa, boxCreate(r[i].x, r[i].y, r[i].w, r[i].h), L_INSERT);
    return boxa;
}

/*
 * Finds the page's words and pictures on a black-and-white page. Returns three Boxa handles:
 * [0] the word boxes in reading order; [1] the picture regions, by y; [2] one box per word with
 * x = line number, y = place in the line, w = shift (the word's top below its line's top) and
 * h = gap (the space before the word; a paragraph's first word gets a negative gap whose
 * absolute value is its indent). eps is the least gap, in pixels, that parts two words.
 */
JNIEXPORT jintArray JNICALL Java_com_PellaLor_android_PellaLor_nativeGetItemsInformation(JNIEnv *env, jclass c, jint hpix, jint eps)
{
    PIX *pix1 = pixConvertTo1(get(hpix), 128);
    BOXA *cc = pixConnComp(pix1, NULL, 8);
    int n = boxaGetCount(cc), m = 0, np = 0, nl = 0, nw = 0, i, j, k, changed;
    Rect *comp = calloc(n + 1, sizeof(Rect)), *pic = calloc(n + 1, sizeof(Rect));
    Rect *line = calloc(n + 1, sizeof(Rect)), *word = calloc(n + 1, sizeof(Rect));
    Rect *ordered = calloc(n + 1, sizeof(Rect));
    Piece *piece = calloc(n + 1, sizeof(Piece));
    int *tmp = calloc(n + 1, sizeof(int)), *cfg = calloc(4 * (n + 1), sizeof(int));
    int *gaps = calloc(n + 1, sizeof(int)), *join = calloc(n + 1, sizeof(int));
    int *gutter = calloc(n + 1, sizeof(int)), *minLeft = calloc(n + 1, sizeof(int));
    int *maxRight = calloc(n + 1, sizeof(int)), *height = calloc(n + 1, sizeof(int));
    int *ratios = calloc(n + 1, sizeof(int));
    int hm, gapTypical, pitch, ratio, nr = 0, npc = 0, ngut = 0;
    jint out[3];
    jintArray result;

    for (i = 0; i < n; i++) {
        Rect r = {0, 0, 0, 0, -1};
        boxaGetBoxGeometry(cc, i, &r.x, &r.y, &r.w, &r.h);
        if (r.w * r.h >= 2)
            comp[m++] = r;
    }
    for (i = 0; i < m; i++)
        tmp[i] = comp[i].h;
    hm = median(tmp, m);

    /* Pictures: components far taller than the text, merged with all that they overlap. */
    for (i = 0; i < m; i++)
        if (comp[i].h > 3 * hm)
            pic[np++] = comp[i];
    do {
        changed = 0;
        for (i = 0; i < np; i++)
            for (j = i + 1; j < np; j++)
                if (overlaps(&pic[i], &pic[j])) {
                    unite(&pic[i], &pic[j]);
                    pic[j--] = pic[--np];
                    changed = 1;
                }
    } while (changed);
    for (i = 0, k = 0; i < m; i++) {
        int inPicture = 0;
        for (j = 0; j < np && !inPicture; j++)
            inPicture = overlaps(&comp[i], &pic[j]);
        if (!inPicture)
            comp[k++] = comp[i];
    }
    m = k;
    qsort(comp, m, sizeof(Rect), byTop);
    qsort(pic, np, sizeof(Rect), byTop);

    /* Lines: the letters that share most of their height; then dots, commas and accents go
       to the nearest line around them. */
    for (i = 0; i < m; i++) {
        Rect *r = &comp[i];
        if (2 * r->h < hm)
            continue;
        for (j = 0; j < nl && r->line < 0; j++) {
            int top = r->y > line[j].y ? r->y : line[j].y;
            int btm = r->y + r->h < line[j].y + line[j].h ? r->y + r->h : line[j].y + line[j].h;
            int low = r->h < line[j].h ? r->h : line[j].h;
            if (2 * (btm - top) >= low) {
                unite(&line[j], r);
                r->line = j;
            }
        }
        if (r->line < 0) {
            line[nl] = *r;
            r->line = nl++;
        }
    }
    for (i = 0; i < m; i++) {
        Rect *r = &comp[i];
        int cy = r->y + r->h / 2, best = -1, bestDist = 1 << 30;
        if (r->line >= 0)
            continue;
        for (j = 0; j < nl; j++) {
            int mid = line[j].y + line[j].h / 2, d = abs(cy - mid);
            if (cy >= line[j].y - hm * 6 / 10 && cy <= line[j].y + line[j].h + hm * 4 / 10 && d < bestDist) {
                best = j;
                bestDist = d;
            }
        }
        if (best < 0) {
            line[nl] = *r;
            best = nl++;
        }
        unite(&line[best], r);
        r->line = best;
    }

    /* Lines in reading order: renumber them by their tops. */
    for (i = 0; i < nl; i++)
        line[i].line = i;
    qsort(line, nl, sizeof(Rect), byTop);
    for (i = 0; i < nl; i++)
        tmp[line[i].line] = i;
    for (i = 0; i < m; i++)
        comp[i].line = tmp[comp[i].line];

    /* Words: the components of a line, left to right, joined while the space between them is
       no wider than the line's letter gaps. Spaces over twice the letter height, the gutters
       between columns, are left out. A line whose gaps do not tell words apart takes the page's
       ratio of that gap to the letter height (0.45 on a page without such lines). */
    qsort(comp, m, sizeof(Rect), byLeft);
    for (i = 0; i < nl; i++) {
        int cnt = 0, ng = 0, right = -1;
        for (j = 0; j < m; j++) {
            if (comp[j].line != i)
                continue;
            if (2 * comp[j].h >= hm)
                tmp[cnt++] = comp[j].h;
            if (right >= 0 && comp[j].x > right && comp[j].x - right <= 2 * hm)
                gaps[ng++] = comp[j].x - right;
            right = comp[j].x + comp[j].w > right ? comp[j].x + comp[j].w : right;
        }
        height[i] = cnt > 0 ? median(tmp, cnt) : line[i].h;
        join[i] = letterGap(gaps, ng, height[i]);
        if (join[i] >= 0)
            ratios[nr++] = 1000 * join[i] / height[i];
    }
    ratio = nr > 0 ? median(ratios, nr) : 450;
    for (i = 0; i < nl; i++) {
        int first = nw, thr = join[i] >= 0 ? join[i] : ratio * height[i] / 1000;
        thr = thr > eps ? thr : eps;
        for (j = 0; j < m; j++) {
            if (comp[j].line != i)
                continue;
            if (nw > first && comp[j].x <= word[nw - 1].x + word[nw - 1].w + thr)
                unite(&word[nw - 1], &comp[j]);
            else {
                word[nw] = comp[j];
                word[nw++].line = i;
            }
        }
    }

    /* The typical word gap, for lines that go on a paragraph. */
    for (i = 1, k = 0; i < nw; i++)
        if (word[i].line == word[i - 1].line)
            tmp[k++] = word[i].x - word[i - 1].x - word[i - 1].w;
    gapTypical = k > 0 ? median(tmp, k) : hm / 2 + 1;

    /* Columns: a space on a line many times wider than the word spaces is a gutter, and parts
       the line into pieces. A piece's column is the number of gutters left of it. The pieces
       are read column by column, each top to bottom, and are the lines from here on. */
    for (i = 0; i < nw; i++) {
        int gap = i > 0 && word[i].line == word[i - 1].line ? word[i].x - word[i - 1].x - word[i - 1].w : -1;
        int apart = gap > 4 * gapTypical && gap > 2 * hm;
        if (apart)
            gutter[ngut++] = word[i].x - gap / 2;
        if (gap < 0 || apart) {
            piece[npc].r = word[i];
            piece[npc++].first = i;
        } else
            unite(&piece[npc - 1].r, &word[i]);
        piece[npc - 1].count++;
    }
    for (i = 0; i < npc; i++)
        for (j = 0; j < ngut; j++)
            piece[i].column += gutter[j] < piece[i].r.x;
    qsort(piece, npc, sizeof(Piece), byColumnThenTop);
    for (i = 0; i <= ngut; i++) {
        minLeft[i] = 1 << 30;
        maxRight[i] = 0;
    }
    for (i = 0, k = 0; i < npc; i++) {
        Rect *r = &piece[i].r;
        int col = piece[i].column;
        minLeft[col] = r->x < minLeft[col] ? r->x : minLeft[col];
        maxRight[col] = r->x + r->w > maxRight[col] ? r->x + r->w : maxRight[col];
        if (i > 0 && col == piece[i - 1].column)
            tmp[k++] = r->y - piece[i - 1].r.y;
    }
    pitch = median(tmp, k);
    for (i = 0, nw = 0; i < npc; i++)
        for (j = 0; j < piece[i].count; j++) {
            ordered[nw] = word[piece[i].first + j];
            ordered[nw++].line = i;
        }
    memcpy(word, ordered, nw * sizeof(Rect));

    for (i = 0; i < nw; i++) {
        Rect *l = &piece[word[i].line].r;
        int place = (i > 0 && word[i - 1].line == word[i].line) ? cfg[4 * (i - 1) + 1] + 1 : 0;
        int gap;
        if (place > 0)
            gap = word[i].x - word[i - 1].x - word[i - 1].w;
        else {
            int ln = word[i].line, indent = l->x - minLeft[piece[ln].column];
            Rect *prev = ln > 0 ? &piece[ln - 1].r : NULL;
            int newParagraph = prev == NULL || indent >= hm || 10 * (l->y - prev->y) > 16 * pitch
                || prev->x + prev->w < maxRight[piece[ln - 1].column] - 4 * hm;
            gap = newParagraph ? -(indent > 2 ? indent : 2) : gapTypical;
        }
        cfg[4 * i] = word[i].line;
        cfg[4 * i + 1] = place;
        cfg[4 * i + 2] = word[i].y - l->y;
        cfg[4 * i + 3] = gap;
    }

    {
        BOXA *config = boxaCreate(nw > 0 ? nw : 1);
        for (i = 0; i < nw; i++) {
            BOX *box = boxCreate(cfg[4 * i], cfg[4 * i + 1], 0, 0);
            boxSetGeometry(box, -1, -1, cfg[4 * i + 2], cfg[4 * i + 3]);
            boxaAddBox(config, box, L_INSERT);
        }
        out[0] = put(toBoxa(word, nw));
        out[1] = put(toBoxa(pic, np));
        out[2] = put(config);
    }
    result = (*env)->NewIntArray(env, 3);
    (*env)->SetIntArrayRegion(env, result, 0, 3, out);

    free(comp);
    free(pic);
    free(line);
    free(word);
    free(ordered);
    free(piece);
    free(gaps);
    free(join);
    free(gutter);
    free(minLeft);
    free(maxRight);
    free(height);
    free(ratios);
    free(tmp);
    free(cfg);
    boxaDestroy(&cc);
    pixDestroy(&pix1);
    return result;
}
