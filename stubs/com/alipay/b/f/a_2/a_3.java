// Stand-in for an obfuscated three-action callback type that no served artifact holds; only
// BaseActivity.initActionBar3 names it: a() for the first icon, b() the cache icon, c() the share
// icon.
package com.alipay.b.f.a_2;

public interface a_3 {
    void a();

    void b();

    void c();
}
