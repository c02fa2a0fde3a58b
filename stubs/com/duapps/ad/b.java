package com.duapps.ad;

// Stand-in for the DU ad SDK's native ad listener: a(ad) loaded, a(ad, error) failed, b(ad) clicked.
public interface b {
    void a(c ad);

    void a(c ad, a_2 error);

    void b(c ad);
}
