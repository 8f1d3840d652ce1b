package com.lanrevan.verification;

/** The type of PayVerifier's static callback field, which nothing sets or reads; it has no members. */
interface VerifyListener {
}
