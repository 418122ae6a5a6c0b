// Stand-in for Razorpay Checkout's payment data (com.razorpay); the callers read none of its members.
package com.razorpay;

public class PaymentData {
}
